/*
 * Sends email verification codes and checks whether an email address can be used, both through
 * POST requests whose callbacks turn server error codes into SDK exceptions for the caller's
 * listener. The access key, game id and secret key are read from a compat proxy when the object is
 * built, and read again by init or setCompatProxy, so one of those must run before a request if
 * the proxy's values have changed. A resent flag is set after the first successful send, and every
 * later send from the same instance is marked as a resend. The last entered email is kept in a
 * named local storage so a form can be filled in from it later.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.emailauthentication.compat.IGGEmailVerficationCodeSenderCompatDefaultProxy;
import com.syvitia.sdk.account.emailauthentication.compat.IGGEmailVerficationCodeSenderCompatProxy;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGAccountEmailAuthentication {
    private static final String TAG = "VerficationCodeSender";

    /**
     * Storage name for the remembered email; every instance uses this same name and the key EMAIL,
     * whatever context it was built with.
     */
    private static final String HISTORY_STORAGE_NAME = "igg_email_verficationcode_history";
    private static final String EMAIL = "email";

    /**
     * 邮箱是否可用
     */
    public enum IGGCandidateState {
        /**
         * Result state passed to IGGCheckEmailAvailableListener; UNAVAIABLE is also the state
         * reported on every error path of checkCandidate.
         */
        AVALIABLE, AVALIABLE_BOUND_IN_OTHER_GAME, UNAVAIABLE
    }

    public interface IGGCheckEmailAvailableListener {
        /**
         * igguid is an empty string except for the two server-reported binding cases, where it is
         * read from the response's result object.
         */
        void onChecked(IGGException exception, IGGCandidateState state, String igguid);
    }

    /**
     * Starts false, so the first request sends resend=0; it becomes true only after a send
     * response is parsed without error, and nothing resets it.
     */
    private boolean resent = false;

    /**
     * These initializers run before the constructor body, so the three keys come from the default
     * proxy until setCompatProxy or init replaces them.
     */
    private IGGEmailVerficationCodeSenderCompatProxy compatProxy = new IGGEmailVerficationCodeSenderCompatDefaultProxy();
    private String secretKey = compatProxy.getSecretKey();
    private String accessKey = compatProxy.getAccesskey();
    private String gameId = compatProxy.getGameId();

    private LocalStorage historyStorage;

    public IGGAccountEmailAuthentication(Context context) {
        historyStorage = new LocalStorage(context, HISTORY_STORAGE_NAME);
    }

    /**
     * Maps a failed send to an SDK exception and always wraps the raw server code as the
     * underlying exception, so the caller can still read it. For example, error code 100024 gives
     * outer code 1021071008 wrapping "100024". Codes 100003 and 100023 map to the same outer code,
     * and any unlisted code falls to the default branch.
     */
    private IGGException toSendException(IGGError error) {
        IGGException exception = IGGException.exception(error.getErrorCode() + "");
        IGGException returnException;

        switch (error.getErrorCode()) {
            case 100001:
                returnException = IGGException.exception("1021071010", "10").underlyingException(exception);
                break;
            case 100002:
                returnException = IGGException.exception("1021071011", "10").underlyingException(exception);
                break;
            case 100003:
                returnException = IGGException.exception("1021071012", "10").underlyingException(exception);
                break;
            case 100004:
                returnException = IGGException.exception("1021071013", "10").underlyingException(exception);
                break;
            case 100007:
                returnException = IGGException.exception("1021071014", "10").underlyingException(exception);
                break;
            case 100008:
                returnException = IGGException.exception("1021071015", "10").underlyingException(exception);
                break;
            case 100010:
                returnException = IGGException.exception("1021071004", "10").underlyingException(exception);
                break;
            case 100020:
                returnException = IGGException.exception("1021071009", "10").underlyingException(exception);
                break;
            case 100021:
                returnException = IGGException.exception("1021071005", "10").underlyingException(exception);
                break;
            case 100022:
                returnException = IGGException.exception("1021071006", "10").underlyingException(exception);
                break;
            case 100023:
                returnException = IGGException.exception("1021071012", "10").underlyingException(exception);
                break;
            case 100024:
                returnException = IGGException.exception("1021071008", "10").underlyingException(exception);
                break;
            case 100025:
                returnException = IGGException.exception("1021071016", "10").underlyingException(exception);
                break;
            case 100026:
                returnException = IGGException.exception("1021071017", "10").underlyingException(exception);
                break;
            case 100027:
                returnException = IGGException.exception("1021071018", "10").underlyingException(exception);
                break;
            case 4000:
                returnException = IGGException.exception("1021071001", "32").underlyingException(exception);
                break;
            case 5000:
                returnException = IGGException.exception("1021071002", "20").underlyingException(exception);
                break;
            case 5001:
                returnException = IGGException.exception("1021071003", "20").underlyingException(exception);
                break;
            default:
                returnException = IGGException.exception("1021071000", "10").underlyingException(exception);
        }
        return returnException;
    }

    /**
     * Follows the same wrapping scheme as toSendException, but only for transport-level failures:
     * 4000, 5000 and 5001 get their own codes and everything else gets the default. Business
     * errCodes inside a checkEmail response are mapped in the callback instead.
     */
    private IGGException toCheckException(IGGError error) {

        IGGException exception = IGGException.exception(error.getErrorCode() + "");
        IGGException returnException;
        switch (error.getErrorCode()) {
            case 4000:
                returnException = IGGException.exception("1021081001", "32").underlyingException(exception);
                break;
            case 5000:
                returnException = IGGException.exception("1021081002", "20").underlyingException(exception);
                break;
            case 5001:
                returnException = IGGException.exception("1021081003", "20").underlyingException(exception);
                break;
            default:
                returnException = IGGException.exception("1021081000", "10").underlyingException(exception);
        }
        return returnException;
    }

    /**
     * Builds a flat form body and posts it. The listener then gets either an exception with a null
     * result, or noneException with a result that carries the countdown.
     */
    private void requestVerificationCode(final String email, final IGGEmailVerficationCodeSenderListener listener) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("signed_key", accessKey);
        data.put("email", email);
        data.put("m_game_id", gameId);
        data.put("resend", resent ? "1" : "0");

        // The clock is read only once, and this one value is used both as m_key and as the last
        // part of the hashed string, so the two always agree.
        String timestamp = System.currentTimeMillis() + "";
        data.put("m_key", timestamp);

        Log.i("IGGService","MD5 RawStr:" + "******" + "******" + gameId + "***" + timestamp);
        // m_data is the MD5 of email, access key, game id, secret key and timestamp joined in that
        // order with no separators; changing the order or any value changes the hash.
        data.put("m_data", new MD5().getMD5ofStr(email + accessKey + gameId + secretKey + timestamp));
        Log.i("IGGService","md5:" + new MD5().getMD5ofStr(email + accessKey + gameId + secretKey + timestamp));

        IGGFailureToRetryService service = new IGGFailureToRetryService();
        // Retrying is turned on only when the SDK reports UMS transport security as enabled.
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/sendVerificationCodeEmail"), data, new IGGFailureToRetryService.IGGRequestListener() {
            @Override
            public void onIGGRequestFinished(IGGError error, JSONObject resultSet, String responseString) {
                if (error.isOccurred()) {
                    listener.onSend(toSendException(error), null);
                } else {
                    Log.i(TAG, "requestVerficationCode: " + responseString);
                    // If the countdown field is missing the value stays 0, and the result then
                    // builds a timer that finishes as soon as it is started.
                    int countdown = 0;
                    try {
                        if (resultSet.has("countdown")) {
                            countdown = resultSet.getInt("countdown");
                        }
                        IGGEmailVerficationCodeSenderResult result = new IGGEmailVerficationCodeSenderResult();
                        result.setCountdown(countdown);
                        // This is set before the listener is notified, so a send started from
                        // inside onSend already counts as a resend.
                        resent = true;
                        listener.onSend(IGGException.noneException(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading the response, such as a countdown that is
                        // not an integer, is reported as this failure with a null result.
                        listener.onSend(IGGException.exception("1021061003", "20"), null);
                    }
                }
            }
        });
    }

    /**
     * 检查此邮箱地址是否被占用
     */
    public void checkCandidate(final String email, final IGGCheckEmailAvailableListener listener) {
        // Unlike the send request, the check carries no timestamp or MD5 signature, and it is
        // posted as a general request rather than a flat struct.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("signed_key", accessKey);
        data.put("email", email);
        data.put("m_game_id", gameId);

        IGGFailureToRetryService service = new IGGFailureToRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(IGGURLHelper.getCGIURL("/public/checkEmail"), data,
                new IGGFailureToRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGError error, JSONObject resultSet, String responseString) {
                        if (error.isOccurred()) {
                            Log.i(TAG, "ErrorCode: " + error.getErrorCode());
                            // Transport errors also report UNAVAIABLE with an empty id, so callers
                            // must check the exception before trusting the state.
                            listener.onChecked(toCheckException(error), IGGCandidateState.UNAVAIABLE, "");
                        } else {
                            Log.i(TAG, "requestVerficationCode: " + responseString);
                            try {
                                // The raw response string is parsed again to read the top-level
                                // errCode. That value must be a string holding an integer;
                                // otherwise the catch below reports a failure.
                                JSONObject resultsBody = new JSONObject(responseString);
                                String errCodeString = resultsBody.getString("errCode");
                                Log.i(TAG, "errCode:" + errCodeString);
                                int errCode = Integer.parseInt(errCodeString);
                                if (errCode == 0) {// 可用
                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.AVALIABLE, "");
                                } else if (errCode == 100020) {
                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, resultsBody.getJSONObject("result").getString("boundIggId"));
                                } else if (errCode == 100021) {
                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.UNAVAIABLE, resultsBody.getJSONObject("result").getString("iggIdInGame"));
                                } else {//其它不可用情况
                                    IGGException checkException = IGGException.exception(errCode + "");
                                    // This is the default outer code for an unlisted errCode; the
                                    // switch replaces it only for 100001 to 100004. For example,
                                    // errCode 100003 gives 1021081006 wrapping "100003".
                                    IGGException exception = IGGException.exception("1021081000", "20").underlyingException(checkException);
                                    switch (errCode) {
                                        case 100001:
                                            exception = IGGException.exception("1021081004", "20").underlyingException(checkException);
                                            break;
                                        case 100002:
                                            exception = IGGException.exception("1021081005", "20").underlyingException(checkException);
                                            break;
                                        case 100003:
                                            exception = IGGException.exception("1021081006", "20").underlyingException(checkException);
                                            break;
                                        case 100004:
                                            exception = IGGException.exception("1021081007", "20").underlyingException(checkException);
                                            break;
                                    }
                                    listener.onChecked(exception, IGGCandidateState.UNAVAIABLE, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure gets the same outer code and second argument
                                // that toCheckException gives to a 5001 transport error.
                                listener.onChecked(IGGException.exception("1021081003", "20"), IGGCandidateState.UNAVAIABLE, "");
                            }
                        }
                    }
                });

    }

    /**
     * 从本地存储里读取上一次填写的email地址
     */
    public String getHistoryEmail() {
        return historyStorage.readString(EMAIL);
    }

    public void init() {
        // Reads all three values again from the current proxy; the field initializers read them
        // only once, when the object was built.
        secretKey = compatProxy.getSecretKey();
        accessKey = compatProxy.getAccesskey();
        gameId = compatProxy.getGameId();
    }

    /**
     * Every call reads the resent flag at the moment it is made, so only the first successful send
     * goes out as resend=0.
     */
    public void sendVerificationCode(String email, IGGEmailVerficationCodeSenderListener listener) {
        requestVerificationCode(email, listener);
    }

    /**
     * Replacing the proxy also reads all three values from it right away, so the next send uses
     * the new keys; the resent flag is left as it is.
     */
    public void setCompatProxy(IGGEmailVerficationCodeSenderCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
        this.secretKey = this.compatProxy.getSecretKey();
        this.accessKey = this.compatProxy.getAccesskey();
        this.gameId = this.compatProxy.getGameId();
    }

    /**
     * 保存最近填入的email地址
     */
    public void setHistoryEmail(String email) {
        historyStorage.writeString(EMAIL, email);
    }

}
