/*
 * Posts one store purchase to the gateway and reduces the reply to a success flag and a delivery
 * state for the listener. submit builds the form from the purchase's original JSON and signature
 * plus the game and user ids, and sends it through IGGService. The reply is parsed in the
 * callback, which always ends in one listener call, whether the request, the parsing or the
 * gateway failed.
 */
package com.syvitia.sdk.payment;

import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The payment gateway: a purchase the store made is sent with its signed data for the gateway to
 * check with the store and deliver to the player. The reply is
 * {"error":{"code":0},"data":{"state":"DELIVERED"}}; a nonzero code is a refusal. It names no
 * polling interval, so the controller's stays.
 */
public class IGGPaymentGateway {
    private static final String TAG = "IGGPaymentGateway";
    /**
     * Passed with the PAY_APP_IGG host to getPayGatewayAPI to form the request URL.
     */
    private static final String NOTIFY_PATH = "google_play/notify.php";

    /**
     * deliveryState is null unless success; pollingInterval is in seconds, 0 when the gateway
     * names none.
     */
    public interface PurchaseSubmittalListener {
        void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState deliveryState, Purchase purchase, int pollingInterval);
    }

    public interface PurchaseDeliveryListener {
        default void onDeliveryFinished(boolean isFast, IGGPaymentDeliveryState state, Purchase purchase, int errorCount) {
        }
    }

    public void submit(IGGSDKConstant.PaymentType paymentType, final Purchase purchase, String gameId, String iggId,
                       final PurchaseSubmittalListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", paymentType.name());
        // The store's original JSON goes unchanged beside its signature; any change to that text
        // would stop it matching the signature.
        params.put("signed_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("game_id", gameId);
        params.put("u_id", iggId);
        new IGGService().postRequest(IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, NOTIFY_PATH), params,
                new IGGService.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGError error, Integer statusCode, String responseString) {
                        boolean success = false;
                        IGGPaymentDeliveryState state = null;
                        // On a transport error neither value is touched, so the listener gets
                        // false and a null state.
                        if (!error.isOccurred()) {
                            try {
                                JSONObject root = new JSONObject(responseString);
                                // A missing error or data object, a non-numeric code, or a state
                                // name that is not in IGGPaymentDeliveryState all land in the
                                // catch. state stays null because valueOf threw before the
                                // assignment, and success is forced back to false.
                                success = root.getJSONObject("error").getInt("code") == 0;
                                if (success) {
                                    state = IGGPaymentDeliveryState.valueOf(root.getJSONObject("data").getString("state"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "bad gateway reply: " + responseString);
                                success = false;
                            }
                        }
                        Log.i(TAG, "order " + purchase.getOrderId() + " submitted: " + success + " " + state);
                        listener.onIGGPurchaseSubmittalFinished(success, state, purchase, 0);
                    }
                });
    }
}
