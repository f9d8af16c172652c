/*
 * Sends an SMS verification code request for one phone number and scene, and reports the outcome
 * through a listener. The access key, secret key, game id and transport flag come from a compat
 * proxy. They are loaded by the two-argument constructor, by init and by the proxy setter. The
 * phone number and scene come only from the constructor or init, so an instance built with no
 * arguments needs init before send. send builds a signed parameter map and posts it through
 * IGGFailureToRetryService. The callback either maps the error code to an IGGException or turns
 * the JSON body into an IGGMobilePhoneNumberVerficationCodeResult.
 */
package com.syvitia.sdk.account.verificationcode;

import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.verificationcode.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.account.verificationcode.compat.IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy;
import com.syvitia.sdk.account.verificationcode.compat.IGGMobilePhoneNumberVerficationCodeSenderCompatProxy;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;
import com.syvitia.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Facade对象，控制发送手机验证码功能的基本流程
 */
public class IGGMobilePhoneNumberVerficationCodeSender {

    /**
     * 定义发送验证码的场景
     */
    public enum IGGMobilePhoneNumberVerficationCodeSceneType {
        /**
         * 绑定
         */
        BIND("bind"), LOGIN("login");

        /**
         * The text sent as the "scenario" request parameter and mixed into the signature.
         */
        private String typeName;

        private IGGMobilePhoneNumberVerficationCodeSceneType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    private static final String TAG = "VerficationCodeSender";
    /**
     * Stays false until a response has been parsed successfully, and every later request from this
     * instance then sends resend=1. init does not reset it, so re-initializing with another number
     * still sends resend=1.
     */
    private boolean resent = false;
    private String accessKey;
    private String phoneNumber;
    private boolean useHttps;
    private String sceneName;
    private String secretKey;
    private String gameId;
    /**
     * The default proxy is created with the instance, so the credential lookups in the
     * constructors and setters go to it unless another proxy has been set.
     */
    private IGGMobilePhoneNumberVerficationCodeSenderCompatProxy compatProxy = new IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy();

    /**
     * Leaves the phone number, scene and credentials unset; init must run before send or the
     * request is built from unset values.
     */
    public IGGMobilePhoneNumberVerficationCodeSender() {

    }

    public IGGMobilePhoneNumberVerficationCodeSender(String phoneNumber,
                                                     IGGMobilePhoneNumberVerficationCodeSceneType sceneType) {
        this.secretKey = compatProxy.getSecretKey();
        this.accessKey = compatProxy.getAccesskey();
        this.gameId = compatProxy.getGameId();
        this.useHttps = compatProxy.isCGIApiUseHttps();
        this.phoneNumber = phoneNumber;
        // Any value other than BIND, including null, gives "login", because the check is a plain
        // == against BIND.
        this.sceneName = sceneType == IGGMobilePhoneNumberVerficationCodeSceneType.BIND ? IGGMobilePhoneNumberVerficationCodeSceneType.BIND
                .getTypeName() : IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN
                .getTypeName();
    }

    /**
     * 将 IGGError 转换为 IGGException
     *
     * @param error
     * @return
     */
    private IGGException mapError(IGGError error) {
        // Keeps the server's numeric code as text (4000 becomes "4000") and attaches it as the
        // underlying exception of the mapped result, so callers can still read the raw code.
        IGGException original = IGGException.exception(error.getErrorCode() + "");
        // Each listed server code maps to a fixed pair of strings; any code not listed falls
        // through to the default pair.
        switch (error.getErrorCode()) {
            case 4000:
                return IGGException.exception("1021061001", "32").underlyingException(original);
            case 5000:
                return IGGException.exception("1021061002", "20").underlyingException(original);
            case 5001:
                return IGGException.exception("1021061003", "20").underlyingException(original);
            case 100001:
                return IGGException.exception("1021061010", "10").underlyingException(original);
            case 100002:
                return IGGException.exception("1021061011", "10").underlyingException(original);
            case 100003:
                return IGGException.exception("1021061012", "10").underlyingException(original);
            case 100004:
                return IGGException.exception("1021061013", "10").underlyingException(original);
            case 100005:
                return IGGException.exception("1021061014", "10").underlyingException(original);
            case 100006:
                return IGGException.exception("1021061015", "10").underlyingException(original);
            case 100007:
                return IGGException.exception("1021061016", "10").underlyingException(original);
            case 100008:
                return IGGException.exception("1021061017", "10").underlyingException(original);
            case 100010:
                return IGGException.exception("1021061004", "10").underlyingException(original);
            case 100020:
                return IGGException.exception("1021061009", "10").underlyingException(original);
            case 100021:
                return IGGException.exception("1021061005", "10").underlyingException(original);
            case 100022:
                return IGGException.exception("1021061006", "10").underlyingException(original);
            case 100023:
                return IGGException.exception("1021061007", "10").underlyingException(original);
            case 100024:
                return IGGException.exception("1021061008", "10").underlyingException(original);
            case 100025:
                return IGGException.exception("1021061018", "10").underlyingException(original);
            case 100026:
                return IGGException.exception("1021061019", "10").underlyingException(original);
            default:
                return IGGException.exception("1021061000", "10").underlyingException(original);
        }
    }

    /**
     * 发送发送验证码请求
     *
     * @param listener
     */
    private void sendRequest(
            final IGGMobilePhoneNumberVerficationCodeSendListener listener) {
        // Parameter names and values form the flat structure the CGI endpoint receives; the scene
        // and game id must match what was signed below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signed_key", accessKey);
        params.put("phone_no", phoneNumber);
        params.put("m_game_id", gameId);
        params.put("scenario", sceneName);
        params.put("resend", resent ? "1" : "0");
        // One timestamp serves as m_key and as the last part of the signed string, so the server
        // can rebuild the same digest; using two separate clock reads would break that match.
        long time = System.currentTimeMillis();
        params.put("m_key", time + "");
        // The logged text masks the leading parts and shows only scene, game id and time.
        Log.i("IGGService", "MD5 RawStr:" + "******" + sceneName + gameId + time);
        // The digest covers phone + scene + accessKey + gameId + secretKey + time in exactly this
        // order; reordering or dropping a part changes m_data.
        params.put("m_data", new MD5().getMD5ofStr(phoneNumber + sceneName
                + accessKey + gameId + secretKey + time));
        IGGFailureToRetryService failureToRetryService = new IGGFailureToRetryService();
        // Retrying is switched on only when the proxy reports that the CGI API uses HTTPS.
        failureToRetryService.setUseRetry(useHttps);
        failureToRetryService.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/sendVerificationCodeMsg"),
                params, new IGGFailureToRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGError error,
                                                     JSONObject j, String str) {
                        // On error the listener gets the mapped exception and a null result, and
                        // resent is left unchanged.
                        if (error.isOccurred())
                            listener.onSendFinish(mapError(error), null);
                        else {
                            Log.i(TAG, "requestVerficationCode: " + str);
                            try {
                                // Missing fields default to 0 for the counts and "" for the IP, so
                                // a body of {} still yields a result of (0, "", 0).
                                int countdown = j.has("countdown") ? j.getInt("countdown") : 0;
                                int sentCount = j.has("sentCount") ? j.getInt("sentCount") : 0;
                                String ip = j.has("clientIP") ? j.getString("clientIP") : "";
                                IGGMobilePhoneNumberVerficationCodeResult result = new IGGMobilePhoneNumberVerficationCodeResult(
                                        countdown, ip, sentCount);
                                // resent is set only after the result is built, so a parse failure
                                // does not turn the next request into a resend.
                                resent = true;
                                listener.onSendFinish(IGGException.noneException(), result);
                            } catch (Exception e) {
                                // 解析数据出错
                                e.printStackTrace();

                                // Parse failures use the same code pair that mapError returns for
                                // server code 5001, with no underlying exception attached.
                                listener.onSendFinish(
                                        IGGException.exception("1021061003", "20"), null);
                            }
                        }
                    }
                });
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 初始化
     *
     * @param phoneNumber
     * @param sceneType
     */
    public void init(String phoneNumber, IGGMobilePhoneNumberVerficationCodeSceneType sceneType) {
        // Each call re-reads every value from the current proxy, so a changed session access key
        // is picked up here.
        this.secretKey = compatProxy.getSecretKey();
        this.accessKey = compatProxy.getAccesskey();
        this.gameId = compatProxy.getGameId();
        this.useHttps = compatProxy.isCGIApiUseHttps();
        this.phoneNumber = phoneNumber;
        this.sceneName = sceneType == IGGMobilePhoneNumberVerficationCodeSceneType.BIND ? IGGMobilePhoneNumberVerficationCodeSceneType.BIND
                .getTypeName() : IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN
                .getTypeName();
    }

    /**
     * 发送手机验证码
     *
     * @param listener
     */
    public void send(
            final IGGMobilePhoneNumberVerficationCodeSendListener listener) {
        // The request is asynchronous; the outcome arrives only through the listener.
        sendRequest(listener);
    }

    /**
     * set IGGMobilePhoneNumberVerficationCodeSenderCompatProxy
     *
     * @param compatProxy
     */
    public void setIGGMobilePhoneNumberVerficationCodeSenderCompatProxy(
            IGGMobilePhoneNumberVerficationCodeSenderCompatProxy compatProxy) {
        // Replaces the proxy and re-reads the credentials and transport flag at once. Phone number
        // and scene are untouched. It must run before send for the new values to be used.
        this.compatProxy = compatProxy;
        this.secretKey = this.compatProxy.getSecretKey();
        this.accessKey = this.compatProxy.getAccesskey();
        this.useHttps = compatProxy.isCGIApiUseHttps();
        this.gameId = this.compatProxy.getGameId();
    }

}
