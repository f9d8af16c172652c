/*
 * Calls the payment gateway's subscription endpoints and turns their JSON replies into callback
 * results. Each public method builds its parameters inside a task submitted to the IGGExcutor
 * executor. It then sends the request through the inherited IGGServiceClient methods with
 * device-info headers. Each of the listener's three outcomes (success, business error, transport
 * failure) ends in one callback call. Business errors carry a RetryInfo read from the body's error
 * object. Parse and transport failures report fixed SDK error codes instead.
 */
package com.syvitia.sdk.payment;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGExcutor;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.sdk.service.request.IGGServiceClient;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGNewPaymentGateway extends IGGServiceClient {

    @Override
    protected String getApiBaseUrl() {
        return IGGURLHelper.getIGGNewPayGatewayApi();
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Built when the gateway is constructed from the SDK's shared application; headers are fetched
     * from it on every request.
     */
    private IGGService.HeaderDelegate headerDelegate = new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication());

    public IGGNewPaymentGateway(String gameId, String secretKey) {
        super(gameId, secretKey);
    }

    /**
     * Server hint attached to business errors: whether the caller may retry, and the
     * retry_interval value copied unchanged.
     */
    public static class RetryInfo {
        public boolean retryable;
        public int retryInterval;
    }

    public enum IGGNotifySubscriptionResultState {
        SUCCESS, FAIL
    }

    public static class NotifySubscriptionResult {
        public IGGNotifySubscriptionResultState state;

        public String userId; // Only valid if successful

        public boolean isSuccess() {
            return this.state == IGGNotifySubscriptionResultState.SUCCESS;
        }
    }

    public interface NotifySubscriptionCallback {
        void onResult(IGGException error, NotifySubscriptionResult result, RetryInfo retryInfo);
    }
    /**
     * Reports a purchase's signed data to the gateway and returns the user id the server confirms.
     * The identity fields go in the query string and the purchase proof in the POST body. Every
     * listener path passes a non-null result with its state set, and RetryInfo only for business
     * errors.
     */
    public void notifySubscription(final String userId, final String userName, final String gameId, final String signedData, final String signature, final String transactionId, final String payload, final NotifySubscriptionCallback callback) {
        IGGExcutor.instanceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("u_name", userName);
                params.put("signed_data", signedData);
                params.put("signature", signature);
                params.put("payload", payload);

                 // Values are appended as given, e.g. u_id=42&game_id=7&transaction_id=abc.
                 String url = new StringBuilder("Android/Sub/notify").append("?")
                         .append("u_id=").append(userId)
                         .append("&game_id=").append(gameId)
                         .append("&transaction_id=").append(transactionId).toString();
                 IGGNewPaymentGateway.this.postRequest(url, params,headerDelegate.getHeader(), new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        try {
                            NotifySubscriptionResult result = new NotifySubscriptionResult();
                            result.state = IGGNotifySubscriptionResultState.SUCCESS;
                            // A missing data object or u_id throws, and the catch then reports
                            // 120503 with inner code 5001 instead of success.
                            result.userId = body.getJSONObject("data").getString("u_id");

                            callback.onResult(IGGException.noneException(), result, null);
                        } catch (Exception e) {
                            notifyFailure("120503", 5001);
                        }
                    }

                    @Override
                    public void onBusinessError(int errorCode, JSONObject body) {
                        try {
                            NotifySubscriptionResult result = new NotifySubscriptionResult();
                            result.state = IGGNotifySubscriptionResultState.FAIL;

                            RetryInfo retryInfo = new RetryInfo();
                            // Both retryable and retry_interval must be present; if either is
                            // missing, the catch reports 120503 without RetryInfo.
                            retryInfo.retryable = body.getJSONObject("error").getBoolean("retryable");
                            retryInfo.retryInterval = body.getJSONObject("error").getInt("retry_interval");

                            // The server's error code becomes the inner code of exception 120504.
                            callback.onResult(IGGExceptionUtils.instantiatedIGGException("120504", "20", errorCode), result, retryInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailure("120503", 5001);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
						// The network errorCode is kept as the inner code of 120502.
						notifyFailure("120502", errorCode);
                    }

                    // Shared failure path: returns FAIL with no RetryInfo and leaves userId null.
                    private void notifyFailure(String errorCode, int errorCodeInner) {
                        NotifySubscriptionResult result = new NotifySubscriptionResult();
                        result.state = IGGNotifySubscriptionResultState.FAIL;

                        callback.onResult(IGGExceptionUtils.instantiatedIGGException(errorCode, "20", errorCodeInner), result, null);
                    }
                });
            }
        });
    }

    public interface SubscriptionAvailabilityCallback {
        void onResult(IGGException error, boolean isAvailable, RetryInfo retryInfoIfUnavailable);
    }

    /**
     * Asks the gateway whether this user can subscribe to productId. Every non-success path passes
     * false, with RetryInfo only for business errors.
     */
    public void checkSubscriptionAvailable(final String userId, final String gameId, final String productId, final SubscriptionAvailabilityCallback callback) {
        IGGExcutor.instanceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("u_id", userId);
                params.put("game_id", gameId);
                params.put("product_id", productId);

                // The endpoint path is fixed; the three ids travel as request parameters of the
                // GET.
                String method = new StringBuilder("Trade/App/isSubscriptionAvailable").toString();
                IGGNewPaymentGateway.this.getRequest(method, params, headerDelegate.getHeader(), new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        try {
                            // A body without data.is_available is reported as error 120603 with
                            // false, through the catch.
                            boolean state = body.getJSONObject("data").getBoolean("is_available");

                            callback.onResult(IGGException.noneException(), state, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailure();
                        }
                    }

                    @Override
                    public void onBusinessError(int errorCode, JSONObject body) {
                        try {
                            RetryInfo retryInfo = new RetryInfo();
                            retryInfo.retryable = body.getJSONObject("error").getBoolean("retryable");
                            retryInfo.retryInterval = body.getJSONObject("error").getInt("retry_interval");

                            // The server's code becomes the inner code of 120604; the second
                            // argument here is "10", whereas the other calls pass "20".
                            callback.onResult(IGGExceptionUtils.instantiatedIGGException("120604", "10", errorCode), false, retryInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailure();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Reports 120602 with a fixed inner code of 5001; the received errorCode
                        // is not passed on.
                        callback.onResult(IGGExceptionUtils.instantiatedIGGException("120602", "20", 5001), false, null);
                    }

                    private void notifyFailure() {
                        // Used when a success or error body cannot be read: 120603/5001,
                        // unavailable, no RetryInfo.
                        callback.onResult(IGGExceptionUtils.instantiatedIGGException("120603", "20", 5001), false, null);
                    }
                });
            }
        });
    }
}
