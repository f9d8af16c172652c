/*
 * Drives phone-number account flows against a remote account service: sending one-time codes,
 * binding a phone to the current login, logging in by phone, querying the bound number, and the
 * two-step number change. Each public method builds request parameters from the compat proxy's
 * signed key, game id and, for code sending, its secret key; it sends the request and reports
 * through a dedicated listener interface. Every transport failure passes through a per-flow mapper
 * that turns the raw numeric code into an SDK error, usually wrapping the raw code. The instance
 * keeps codeSent and lastScenario between calls, so a repeat send in the same scenario is flagged
 * as a resend. Login and bind read or replace the shared IGGAccountSession.currentSession.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.mobilephonenumberauthentication.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.request.IGGCGIServiceLegacyRequest;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceCall;
import com.syvitia.sdk.service.request.IGGServiceRequest;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>Overview</strong> </br></br> IGG ID mobile phone number authentication manager.
 */
public class IGGMobilePhoneNumberAuthentication {

  /**
   * Log tag for the response bodies and error codes logged by the send, state and change flows.
   */
  private static final String TAG = "MPNAuthentication";
  /**
   * 登录的有效期。单位：秒
   */
  public static int ACCESS_KEY_EXPIRED_IN = 30 * 24 * 3600;


  /**
   * Supplies signed key, game id and secret key; it is read afresh at every request, so a proxy
   * swapped via setProxy applies to the next call.
   */
  private IGGMobilePhoneNumberAuthenticationCompatProxy compatProxy;
  /**
   * True only after a send succeeded for lastScenario; it becomes the "resend" parameter of the
   * next send.
   */
  private boolean codeSent;
  /**
   * Scenario of the last successful send; it is updated only in the success branch of the send
   * callback, so a failed send leaves the previous value.
   */
  private IGGMobilePhoneNumberVerificationScenario lastScenario;


  /**
   * Starts with no code sent and a default proxy, so requests can run before setProxy is called.
   */
  public IGGMobilePhoneNumberAuthentication() {
    codeSent = false;
    compatProxy = new IGGMobilePhoneNumberAuthenticationDefaultCompatProxy();
  }

  /**
   * Set the SDK required parameters.
   *
   * @param compat Proxy providing the signed key, game id and secret key.
   */
  public void setProxy(IGGMobilePhoneNumberAuthenticationCompatProxy compat) {
    // Replaces the proxy for all later requests; requests already built keep the values they read.
    compatProxy = compat;
  }

  /**
   * Send verification code by mobile phone number.
   *
   * @param scenario IGGMobilePhoneNumberVerificationScenario.
   * @param phoneNumber Mobile phone number; may be empty when the scenario needs none.
   * @param listener Request completed listener.
   */
  public void sendVerificationCodeForScenario(IGGMobilePhoneNumberVerificationScenario scenario, final String phoneNumber,
                                              final SendVerificationCodeListener listener) {

    // reset "codeSent" on scenario changed
    if (lastScenario != scenario) {
      // A different scenario starts fresh, so its first send reports resend "0". If scenario A
      // succeeded and a send for B then failed, lastScenario is still A, and a later send for A
      // keeps codeSent unchanged.
      codeSent = false;
    }

    sendVerificationCode(scenario, phoneNumber, listener);
  }


  /**
   * Builds a signed POST to the send-code endpoint; on success it records the scenario and sets
   * codeSent before calling the listener.
   */
  private void sendVerificationCode(IGGMobilePhoneNumberVerificationScenario scenario, final String phoneNumber,
                                    final SendVerificationCodeListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();

    String signkey = compatProxy.getSignedKey();
    parameters.put("signed_key", signkey);

    // Stays empty when no number is given, so the hash input still has a defined phone part while
    // "phone_no" is left out of the parameters.
    String _phoneNumber = "";
    if (!TextUtils.isEmpty(phoneNumber)) {
      parameters.put("phone_no", phoneNumber);
      _phoneNumber = phoneNumber;
    }
    String gameKey = compatProxy.getGameId();
    parameters.put("m_game_id", compatProxy.getGameId());
    parameters.put("scenario", scenario.getTypeName());
    // Example: after a successful send for scenario S, a second call with S sends "1"; switching
    // to another scenario sends "0".
    parameters.put("resend", codeSent ? "1" : "0");
    // Current time in milliseconds as a decimal string; it goes both into m_key and at the end of
    // the hash input, so the server can recompute m_data.
    String mk = System.currentTimeMillis() + "";
    parameters.put("m_key", mk);
    String secrutKey = compatProxy.getSecretKey();
    // The raw string is logged with the phone number, signed key and secret key replaced by asterisks.
    Log.i("IGGService", "MD5 RawStr:" + "******" + scenario.getTypeName() + "******" + gameKey + "******" + mk);
    // The hash input concatenates, in order, phone (or empty), scenario type name, signed key,
    // game id, secret key and m_key, with no separators; changing this order changes m_data.
    String mData = new MD5().getMD5ofStr(_phoneNumber + scenario.getTypeName() + signkey + gameKey + secrutKey + mk);
    parameters.put("m_data", mData);
    Log.i("IGGService", "md5:" + new MD5().getMD5ofStr(_phoneNumber + scenario.getTypeName() + signkey + gameKey + secrutKey + mk));
    IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
            IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/sendVerificationCodeMsg?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestType(IGGServiceRequest.RequestType.FLAT_STRUCT).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {

          @Override
          public void onFinished(IGGException exception, JSONObject resData, String resStr) {

            // Transport-level failures skip body parsing and go through mapSendCodeError.
            if (exception.isOccurred()) {
              listener.onComplete(mapSendCodeError(exception), null);
            } else {
              Log.i(TAG, "requestVerficationCode: " + resStr);
              try {
                // shortErrCode is read from the raw response string, while countdown is read from
                // resData.
                JSONObject dataJson = new JSONObject(resStr);
                int shortErrCode = dataJson.getInt("shortErrCode");
                // Both 0 and 21 take the success path, build a result and set codeSent.
                if (shortErrCode == 0 || shortErrCode == 21) {

                  // A missing "countdown" yields a result with countdown 0.
                  int countdown = 0;
                  if (resData.has("countdown")) {
                    countdown = resData.getInt("countdown");
                  }

                  IGGMobilePhoneNumberVerficationCodeResult result = new IGGMobilePhoneNumberVerficationCodeResult(countdown);
                  lastScenario = scenario;
                  codeSent = true;

                  listener.onComplete(IGGException.noneException(), result);
                } else {
                  // Any other server code is reported as "111110"/"20" carrying that code, and
                  // codeSent is left unchanged.
                  listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111110", "20", shortErrCode), null);
                }

              } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON, a missing shortErrCode or a bad countdown all end here with code
                // 301 and a null result.
                listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111109", "20", 301), null);
              }

            }
          }
        });

    IGGServiceCall iggServiceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
    iggServiceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());
  }

  /**
   * Maps the transport code: 4000 and 6000 give "111108"/"32", while 5000 and 5001 both give
   * "111109"/"20", each wrapping the raw code. Any other code gives "111110"/"10" built from the
   * number without wrapping. Example: "5001" gives "111109" wrapping "5001". The code must parse
   * as an int, otherwise parseInt throws.
   */
  private IGGException mapSendCodeError(IGGException childException) {
    IGGException result = IGGException.exception("" + childException.getCode());
    IGGException exception;

    switch (Integer.parseInt(childException.getCode())) {

    case 4000:
    case 6000:
      exception = IGGException.exception("111108", "32").underlyingException(result);
      break;
    case 5000:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    case 5001:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    default:
      exception = IGGExceptionUtils.instantiatedIGGException("111110", "10",
          Integer.parseInt(childException.getCode()));
    }

    return exception;
  }

  /**
   * Use mobile phone number and verification code to bind current login.
   *
   * @param phoneNumber Mobile phone number to bind.
   * @param code Verification code received after sendVerificationCodeForScenario succeeded.
   * @param listener Request completed listener.
   */
  public void bindWithMobilePhoneNumber(String phoneNumber, String code, final BindWithMobilePhoneNumberListener listener) {

    // Delegates the bind to the login service with the signed key, the type "phone_no", the number
    // and the code.
    IGGLoginService iGGLoginService = new IGGLoginService();
    iGGLoginService.thirdAccountBind(compatProxy.getSignedKey(), "phone_no", phoneNumber, code, new IGGLoginService.LoginOperationListener() {

      @Override
      public void onLoginOperationFinished(IGGException exception, Map<String, Object> resData) {
        if (exception.isOccurred()) {
          IGGException _e = mapBindError(exception);
          // On failure the listener still gets the unchanged current session.
          listener.onComplete(_e, IGGAccountSession.currentSession);
        } else {
          // The result map carries shortErrCode as a String, so the cast expects a String value.
          String errorCode = (String) resData.get("shortErrCode");

          // A response without shortErrCode is reported with code 1004.
          if (errorCode == null) {
            listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111106", "20", 1004),
                IGGAccountSession.currentSession);
          } else if (errorCode.equals("0")) {
            String success = (String) resData.get("success");
            // Only "1" counts as a bound result; any other value is reported with code 200002.
            if (success.equals("1")) {
              // Marks the shared session as bound so later reads of currentSession reflect it.
              IGGAccountSession.currentSession.setHasBind(true);
              listener.onComplete(IGGException.noneException(), IGGAccountSession.currentSession);
            } else {
              listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111107", "10", 200002),
                  IGGAccountSession.currentSession);
            }
          } else {
            // A non-numeric code such as "abc" leaves j at -1, and the listener gets "111107" with
            // -1.
            int j = -1;
            try {
              j = Integer.parseInt(errorCode);
            } catch (Exception e) {
              e.printStackTrace();
            }
            listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111107", "10", j),
                IGGAccountSession.currentSession);
          }
        }
      }
    });

  }

  /**
   * Same split as the other mappers, but it uses the "111104"–"111106" codes, and the default also
   * wraps the raw code. Example: "4000" gives "111105"/"32" wrapping "4000".
   */
  private IGGException mapBindError(IGGException childException) {
    IGGException result = IGGException.exception(childException.getCode());
    IGGException exception;

    switch (Integer.parseInt(childException.getCode())) {

    case 4000:
    case 6000:
      exception = IGGException.exception("111105", "32").underlyingException(result);
      break;
    case 5000:
      exception = IGGException.exception("111106", "20").underlyingException(result);
      break;
    case 5001:
      exception = IGGException.exception("111106", "20").underlyingException(result);
      break;
    default:
      exception = IGGException.exception("111104", "10").underlyingException(result);
    }

    return exception;
  }

  /**
   * Login with phone number and verification code.
   *
   * @param phoneNumber Mobile phone number to log in with.
   * @param code Verification code received after sendVerificationCodeForScenario succeeded.
   * @param listener Request completed listener.
   */
  public void loginWithMobilePhoneNumber(final String phoneNumber, String code,
                                         final LoginWithMobilePhoneNumberListener listener) {

    // The login request carries keep time, game id, type "phone_no", the number as platform id,
    // and the code.
    IGGLoginInfo iGGLoginInfo = new IGGLoginInfo();
    // Computed before the request, so the expiry stored in the new session counts from the call
    // time, not from the response.
    String expireTime = IGGMobilePhoneNumberAuthentication.getExpireTime();
    Log.i("GuestLoginOperation", "expireTime：" + expireTime);
    // 30*24*3600 = 2,592,000 seconds, the same span getExpireTime adds.
    iGGLoginInfo.setKeepTime(IGGMobilePhoneNumberAuthentication.ACCESS_KEY_EXPIRED_IN);
    iGGLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
    iGGLoginInfo.setType("phone_no");
    iGGLoginInfo.setPlatformId(phoneNumber);
    iGGLoginInfo.setVerificationCode(code);
    try {
      IGGLoginService iGGLoginService = new IGGLoginService();
      iGGLoginService.thirdFacebookAccountLogin(iGGLoginInfo, new IGGLoginService.LoginOperationListener() {
        @Override
        public void onLoginOperationFinished(IGGException exception, Map<String, Object> resData) {
          if (exception.isNone()) {
            // Replaces the shared session with one built from IggId and AccessKey. AccessKey goes
            // through toString, so a missing key throws here.
            IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.PHONE_NO, (String) resData.get("IggId"),
                resData.get("AccessKey").toString(), true, expireTime, null, phoneNumber);
            listener.onComplete(IGGException.noneException(), IGGAccountSession.currentSession);
          } else {
            // On failure the current session is invalidated, and the value that call returns is
            // handed to the listener.
            listener.onComplete(mapLoginError(exception), IGGAccountSession.invalidateCurrentSession());
          }
        }
      });
    } catch (Exception e) {
      // Exceptions that escape the login call are reported as "111101"/"20" with code 200002 and a
      // null session.
      listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111101", "20", 200002), null);
    }

  }

  /**
   * Same split with the "111101"–"111103" codes; the default wraps the raw code as "111101"/"10".
   */
  private IGGException mapLoginError(IGGException childException) {
    IGGException result = IGGException.exception(childException.getCode());
    IGGException exception;

    switch (Integer.parseInt(childException.getCode())) {

    case 4000:
    case 6000:
      exception = IGGException.exception("111102", "32").underlyingException(result);
      break;
    case 5000:
      exception = IGGException.exception("111103", "20").underlyingException(result);
      break;
    case 5001:
      exception = IGGException.exception("111103", "20").underlyingException(result);
      break;
    default:
      exception = IGGException.exception("111101", "10").underlyingException(result);
    }

    return exception;
  }

  /**
   * Query whether current IGG ID has bind to a mobile phone number.
   *
   * @param listener Request completed listener.
   */
  public void getState(final GetStateListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();

    parameters.put("signed_key", compatProxy.getSignedKey());
    String gameKey = compatProxy.getGameId();
    parameters.put("m_game_id", compatProxy.getGameId());
    // Asks the service for bindings of type "phone_no" only.
    parameters.put("type", "phone_no");

    IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
            IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/getUserBind?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestType(IGGServiceRequest.RequestType.FLAT_STRUCT).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {

          @Override
          public void onFinished(IGGException exception, JSONObject resData, String resStr) {

            if (exception.isOccurred()) {
              listener.onComplete(mapGetStateError(exception), false, null);
            } else {
              Log.i(TAG, "getState: " + resStr);

              try {
                JSONObject dataJson = new JSONObject(resStr);

                // The error code arrives as text and is parsed, so a non-numeric value falls into
                // the catch and gives code 301.
                String shortErrCode = dataJson.getString("shortErrCode");
                Log.i(TAG, "shortErrCode:" + shortErrCode);
                int errCode = Integer.parseInt(shortErrCode);
                if (errCode == 0) {

                  String phone_no = "";
                  if (resData.has("phone_no")) {
                    // Only the first number of the array is reported; an empty array leaves
                    // phone_no empty.
                    JSONArray array = resData.getJSONArray("phone_no");
                    if (array != null && array.length() > 0) {
                      phone_no = array.getString(0);
                    }
                  }

                  // hasBind is true exactly when a non-empty number was found.
                  if (!TextUtils.isEmpty(phone_no)) {
                    listener.onComplete(IGGException.noneException(), true, phone_no);
                  } else {
                    // The unbound case passes an empty string, not null, as the number.
                    listener.onComplete(IGGException.noneException(), false, phone_no);
                  }

                } else {
                  // A non-zero server code is reported as "111704"/"20" with that code, false and
                  // a null number.
                  listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111704", "20", errCode), false, null);

                }

              } catch (Exception e) {
                e.printStackTrace();
                listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111704", "20", 301), false, null);
              }

            }
          }
        });

    IGGServiceCall iggServiceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
    iggServiceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());
  }

  /**
   * Uses the same codes as mapSendCodeError: 4000/6000 map to "111108", 5000/5001 to "111109", and
   * any other code to "111110" without wrapping.
   */
  private IGGException mapGetStateError(IGGException childException) {
    IGGException result = IGGException.exception("" + childException.getCode());
    IGGException exception;

    switch (Integer.parseInt(childException.getCode())) {

    case 4000:
    case 6000:
      exception = IGGException.exception("111108", "32").underlyingException(result);
      break;
    case 5000:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    case 5001:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    default:
      exception = IGGExceptionUtils.instantiatedIGGException("111110", "10",
          Integer.parseInt(childException.getCode()));
    }

    return exception;
  }


  /**
   * First step of changing binded phone number. Identify old phone number by phone one-time password.
   *
   * @param code Verification code for old phone number
   * @param listener Request completed listener.
   */
  public void identifyingOldNumberForRebinding(String code, ChangePhoneNumberBindListener listener) {

    // Step one passes a null number, so "phone_no" is left out and the server checks the code
    // against the currently bound number.
    sendChangePhoneNumberCode(IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_CURRENT, null, code, listener);
  }

  /**
   * Second step of changing binded phone number. Use new phone number and new verification code to complete phone number change.
   *
   * @param phoneNumber New phone number
   * @param code Verification code for new phone number
   * @param listener Request completed listener.
   */
  public void rebindWithPhoneNumber(String phoneNumber, String code, ChangePhoneNumberBindListener listener) {

    // Step two sends the new number with its own code; the two steps differ only in scenario and
    // number.
    sendChangePhoneNumberCode(IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_NEW, phoneNumber, code, listener);
  }


  /**
   * Shared by both change steps; this request carries the code as "verification_code" and no m_key
   * or m_data.
   */
  private void sendChangePhoneNumberCode(IGGMobilePhoneNumberVerificationScenario scenario, String newPhoneNumber, String code,
                                         final ChangePhoneNumberBindListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();

    parameters.put("signed_key", compatProxy.getSignedKey());
    // The number is added only when non-empty, which is how step one omits it.
    if (!TextUtils.isEmpty(newPhoneNumber)) {
      parameters.put("phone_no", newPhoneNumber);
    }
    parameters.put("m_game_id", compatProxy.getGameId());
    parameters.put("scenario", scenario.getTypeName());
    parameters.put("verification_code", code);

    IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
            IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/changePhoneNo?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestType(IGGServiceRequest.RequestType.FLAT_STRUCT).requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {

          @Override
          public void onFinished(IGGException exception, JSONObject resData, String resStr) {

            if (exception.isOccurred()) {
              listener.onComplete(mapRebindError(exception));
            } else {
              Log.i(TAG, "requestChangePhoneNo: " + resStr);

              try {
                JSONObject dataJson = new JSONObject(resStr);

                String shortErrCode = dataJson.getString("shortErrCode");
                Log.i(TAG, "shortErrCode:" + shortErrCode);
                int errCode = Integer.parseInt(shortErrCode);
                // Only 0 is success; other codes are reported as "111118"/"20" with the server
                // code.
                if (errCode == 0) {
                  listener.onComplete(IGGException.noneException());

                } else {
                  listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111118", "20", errCode));
                }

              } catch (JSONException e) {
                // Only JSONException is mapped to "111117" with code 301 here.
                e.printStackTrace();
                listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111117", "20", 301));
              }

            }
          }
        });

    IGGServiceCall iggServiceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
    iggServiceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());
  }

  /**
   * Same mapping as mapSendCodeError, reusing the "111108"–"111110" codes for change failures.
   */
  private IGGException mapRebindError(IGGException childException) {
    IGGException result = IGGException.exception("" + childException.getCode());
    IGGException exception;

    switch (Integer.parseInt(childException.getCode())) {

    case 4000:
    case 6000:
      exception = IGGException.exception("111108", "32").underlyingException(result);
      break;
    case 5000:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    case 5001:
      exception = IGGException.exception("111109", "20").underlyingException(result);
      break;
    default:
      exception = IGGExceptionUtils.instantiatedIGGException("111110", "10",
          Integer.parseInt(childException.getCode()));
    }

    return exception;
  }


  /**
   * Closure for {@link IGGMobilePhoneNumberAuthentication#sendVerificationCodeForScenario(IGGMobilePhoneNumberVerificationScenario, String, com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication.SendVerificationCodeListener)}.
   */
  public interface SendVerificationCodeListener {

    /**
     * Request completed.
     *
     * @param exception Result of the request.
     * @param sendVerificationCodeResult Countdown information, null on failure.
     */
    void onComplete(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult sendVerificationCodeResult);
  }

  /**
   * Closure for {@link IGGMobilePhoneNumberAuthentication#bindWithMobilePhoneNumber(String, String, com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication.BindWithMobilePhoneNumberListener)}.
   */
  public interface BindWithMobilePhoneNumberListener {

    /**
     * Request completed.
     *
     * @param exception Result of the request.
     * @param account Current account session.
     */
    void onComplete(IGGException exception, IGGAccountSession account);
  }

  /**
   * Closure for {@link IGGMobilePhoneNumberAuthentication#loginWithMobilePhoneNumber(String, String, com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication.LoginWithMobilePhoneNumberListener)}.
   */
  public interface LoginWithMobilePhoneNumberListener {

    /**
     * Request completed.
     *
     * @param exception Result of the request.
     * @param account Session created by the login.
     */
    void onComplete(IGGException exception, IGGAccountSession account);
  }

  /**
   * Closure for {@link IGGMobilePhoneNumberAuthentication#getState(com.syvitia.sdk.account.mobilephonenumberauthentication.IGGMobilePhoneNumberAuthentication.GetStateListener)}.
   */
  public interface GetStateListener {

    /**
     * Request completed.
     *
     * @param exception Result of the request.
     * @param hasBind true if current login is bind to a mobile phone number, otherwise false
     * @param phoneNumber Binded mobile phone number if hasBind is true
     */
    void onComplete(IGGException exception, boolean hasBind, String phoneNumber);
  }

  /**
   * Closure for
   * {@link IGGMobilePhoneNumberAuthentication#identifyingOldNumberForRebinding(String, ChangePhoneNumberBindListener)}, and
   * {@link IGGMobilePhoneNumberAuthentication#rebindWithPhoneNumber(String, String, ChangePhoneNumberBindListener)}
   */
  public interface ChangePhoneNumberBindListener {

    /**
     * Receives the none exception on success, otherwise the mapped error.
     */
    void onComplete(IGGException exception);
  }

  /**
   * 当前时间+时长
   *
   * @return expiry time formatted as yyyy-MM-dd HH:mm:ss
   */
  public static String getExpireTime() {
    // Locale.US keeps the digits ASCII regardless of device locale; the time zone is the device
    // default.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    Date now = new Date();
    // 2,592,000 * 1000L = 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647; the
    // long literal makes the multiplication happen in long.
    Long reMoveTime = now.getTime() + (ACCESS_KEY_EXPIRED_IN * 1000L);
    // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed Long is
    // formatted directly.
    return sdf.format(reMoveTime);
  }
}
