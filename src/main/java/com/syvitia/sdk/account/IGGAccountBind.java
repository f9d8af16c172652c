/*
 * Links the signed-in account, identified by the access key in IGGAccountSession.currentSession,
 * to other identities (a Google token, Facebook, WeChat, Amazon, Instagram, Twitter, Line, VK, a
 * phone number, an email, a device key or a named IGG account), and checks whether a device key or
 * an email is already linked. Every public method builds request parameters and hands them to a
 * service object created for that call. It answers only through the listener it was given, never
 * through a return value. In each callback, a transport error is first turned by a matching
 * private mapper into an IGGException that wraps the raw code; otherwise the response is parsed
 * for errCode and a success value. Successful binds set the session's hasBind flag.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGFailureToRetryService;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账号绑定
 */
public class IGGAccountBind {
	/**
	 * Log tag for most messages in this class; bindAssessKeytoDevice, checkDeviceIDBind,
	 * bindVKAccount and the email methods also log under literal tags of their own.
	 */
	private static final String TAG = "IGGAccountBind";

	/**
	 * 恢复授权
	 */
	public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	/**
	 * 恢复Google服务
	 */
	public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	/**
	 * The three values 1001 to 1003 are activity request codes. bindToGooglePlay only launches
	 * with REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR (1002), so an onActivityResult that
	 * resumes the Google bind after the user's approval must test for 1002.
	 */
	public static final int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;

	/**
	 * IGGAccountBind回调
	 */
	public interface BindListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param isBindConflictException 账号是否已经绑定
		 * @param isRecoverableException 授权是否恢复
		 */
		void onBindFinished(IGGException e, boolean isBind, boolean isBindConflictException, boolean isRecoverableException);
	}

	/**
	 * IGGAccountBind 绑定邮箱回调
	 */
	public interface IGGBindEmailListener {
		/**
		 * 绑定邮箱回调
		 *
		 * @param e         异常错误码
		 * @param isSuccess 用户账号是否绑定成功
		 * @param emailWithMask 邮箱
		 */
		void onBind(IGGException e, boolean isSuccess, String emailWithMask);
	}

	/**
	 * IGGAccountBind 设备绑定回调
	 */
	public interface BindDeviceListener {
		/**
		 *
		 * @param e 异常错误码
		 * @param isSuccess 用户账号是否绑定成功
		 * @param resultCode 用户绑定结果返回码
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isSuccess, String resultCode, String remarks);
	}

	/**
	 * IGGAccountBind 检查邮箱绑定回调
	 */
	public interface IGGCheckHasBindEmailListener
	{
		/**
		 * 用户账号邮箱绑定返回值
		 * @param e 用户账号邮箱绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定成功
		 * @param maskedEmail 用户邮箱
		 */
		void onResult(IGGException e, boolean isBind, String maskedEmail);
	}

	/**
	 * IGGAccountBind 检查绑定回调
	 */
	public interface CheckDeviceIDBindListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param resultCode 用户账号绑定返回值
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isBind,String resultCode, String remarks);
	}

	/**
	 * IGGAccountBind vk绑定回调
	 */
	public interface BindVKListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param resultCode 用户账号绑定返回值
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isBind,String resultCode, String remarks);
	}

	/**
	 * IGGAccountBind WeChat绑定回调
	 */
	public interface BindWeChatListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param resultCode 用户账号绑定返回值
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isBind,String resultCode, String remarks);
	}

	/**
	 * IGGAccountBind Amazon绑定回调
	 */
	public interface BindAmazonListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param resultCode 用户账号绑定返回值
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isBind,String resultCode, String remarks);
	}

	/**
	 * 绑定回调
	 */
	public interface IGGBindListener
	{
		/**
		 *
		 * @param e 用户账号绑定错误信息:参考IGGAccountSession 异常错误码
		 * @param isBind 用户账号是否绑定
		 * @param resultCode 用户账号绑定返回值
		 * @param remarks 备注
		 */
		void onBindFinished(IGGException e, boolean isBind,String resultCode, String remarks);
	}

	/**
	 * 绑定GooglePlay账号
	 *
	 * @param email              Google账号邮箱
	 * @param applicationContext 活动名
	 * @param bindListener       绑定回调
	 */
	public void bindToGooglePlay(final String email, final Activity applicationContext, final BindListener bindListener) {

		// GoogleAuthUtil.getToken blocks, so it runs in doInBackground off the main thread.
		// onPostExecute then runs on the main thread and acts on the single String or null that
		// doInBackground returned. The params array is never read, which is why execute is handed
		// one null.
		new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// OAuth2 scope in the GoogleAuthUtil format: the oauth2: prefix followed by
				// space-separated scope URLs. Changing it changes which token the server receives
				// in bindThirdAccount.
				String scope = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile";

				try {
					// The application object from IGGSDK, not the passed Activity, is the context
					// for the token calls. The Activity is used only to launch Google's recovery
					// screen.
					Log.i(TAG, "bindToGooglePlay email:" + email + " | context:" + IGGSDK.sharedInstance().getApplication());

					// getToken makes a network round trip. invalidateToken then removes that token
					// from the local Google cache, so the next call fetches a new one instead of
					// reusing a cached value. The string itself is still returned and forwarded to
					// the server.
					String token = GoogleAuthUtil.getToken(IGGSDK.sharedInstance().getApplication(), email, scope);
					GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), token);
					return token;

				} catch (GooglePlayServicesAvailabilityException playEx) {
					// A Play services availability failure is only logged. Control falls through
					// to the final return null, which onPostExecute reports as a plain failure
					// with all three flags false.
					playEx.printStackTrace();
				} catch (UserRecoverableAuthException userAuthEx) {
					// The user must approve access in Google's own screen, so its intent is
					// launched against the caller's Activity with request code 1002. A fixed
					// marker string is returned in place of a token so that onPostExecute can tell
					// this case apart from a real token.
					applicationContext.startActivityForResult(userAuthEx.getIntent(), IGGAccountBind.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					return "UserRecoverableAuthException";
				} catch (GoogleAuthException authEx) {
					authEx.printStackTrace();
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached for every caught failure except the recoverable one; null is the only
				// value onPostExecute treats as an outright failure.
				return null;
			}

			@Override
			protected void onPostExecute(Object objects) {
				// Every outcome of this step reports noneException, so the booleans, not the
				// exception, tell the caller what happened. When a token is present, the server
				// call and its own error reporting happen later in bindThirdAccount.
				IGGException e = IGGException.noneException();
				if (objects != null) {
					// The marker must be tested first. Any other non-null string is taken as a
					// token and sent to the server under the service name googleplus. The marker
					// result reports isRecoverableException true so the caller can wait for
					// onActivityResult and call again.
					if (((String) objects).equals("UserRecoverableAuthException")) {
						bindListener.onBindFinished(e, false, false, true);

					} else {
						bindThirdAccount("googleplus", (String) objects, bindListener);
					}
				} else {
					// Null means the token could not be obtained for a reason the user cannot fix
					// from here: isBind, conflict and recoverable are all false.
					bindListener.onBindFinished(e, false, false, false);
				}
			}

		}.execute((Void) null);
	}

	/**
	 * Used by the Google Play flow. It posts the current access key, the service name and the
	 * provider token, with an empty string as the fourth argument; bindWithMobilePhoneNumber uses
	 * the same service call and puts the verification code there instead.
	 */
	private void bindThirdAccount(String service, String thirdAccountKey, final BindListener bindListener)
	{
		IGGLoginService service2 = new IGGLoginService();
		service2.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), service, thirdAccountKey, "", new IGGLoginService.LoginOperationListener()
		{
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result)
			{
				// A transport-level error is first turned into a 1021024xxx exception by
				// thirdAccountBindError before the conflict check below.
				if(error.isOccurred())
				{
					IGGException e = thirdAccountBindError(error);
					// Only 10023 and 10024 raise isBindConflictException. Neither has its own case
					// in thirdAccountBindError, so both arrive as 1021024000 wrapping the raw
					// code, for example "10023".
					if(error.getErrorCode() == 10023 || error.getErrorCode() == 10024)
						bindListener.onBindFinished(e, false, true, false);
					else
						bindListener.onBindFinished(e, false, false, false);
				}
				else
				{
					// The login service hands back values as Objects, so errCode and success are
					// cast to String. A missing errCode becomes 1021024002 with second argument
					// "20", the same outer code the mapper gives transport error 5000.
					String errCode = (String)result.get("errCode");
					if(errCode == null)
					{
						bindListener.onBindFinished(IGGException.exception("1021024002", "20"), false, false, false);
					}
					else if (errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();

						// A success value of "1" is the only path that marks the session as bound;
						// any other value reports isBind false with noneException.
						if(iggIdStr.equals("1"))
						{
							// setHasBind runs before the listener, so code inside onBindFinished
							// already sees the session as bound.
							IGGAccountSession.currentSession.setHasBind(true);
							bindListener.onBindFinished(bindException, true, false, false);
						}
						else
						{
							bindListener.onBindFinished(bindException, false, false, false);
						}
					}

				}

			}});
	}

	/**
	 * Mapper for checkHasBindEmail transport failures. 4000, 5000 and 5001 give 1021021501,
	 * 1021021502 and 1021021503, and anything else gives 1021021500, each wrapping the raw code as
	 * text. For example, 5001 becomes 1021021503 over "5001".
	 */
	private IGGException checkEmailError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindEmailError = null;

		switch (e.getErrorCode()) {
			case 4000:
				bindEmailError = IGGException.exception("1021021501", "32").underlyingException(rootError);
				break;
			case 5000:
				bindEmailError = IGGException.exception("1021021502", "20").underlyingException(rootError);
				break;
			case 5001:
				bindEmailError = IGGException.exception("1021021503", "20").underlyingException(rootError);
				break;
			default:
				bindEmailError = IGGException.exception("1021021500", "10").underlyingException(rootError);
				break;
		}

		return bindEmailError;
	}

	/**
	 * 设备绑定goole账号
	 * @param assessKey
	 * @param b_key 设备id
	 * @param bindListener
	 */
	public void bindAssessKeytoDevice(final String assessKey, final String b_key, final BindDeviceListener bindListener) {

		// Binds the device key b_key to the current account through the BindToIggByKey endpoint,
		// using a signed request whose signature the server can recompute.
		String CGIURL = IGGURLHelper.getCGIURL("/public/BindToIggByKey");
		// m_key is the current time in milliseconds as a decimal string. Each call therefore
		// produces a different m_data digest even for identical account and device inputs.
		final String m_key = "" + System.currentTimeMillis();
		// s_type is fixed to guest. The same value goes into the signature and into the s_type
		// field, so changing one without the other would make the digests disagree.
		final String s_type = "guest";//渠道

		/**
		 * 参考"sign_key" + "b_key" + EnhancedSecretKey + "m_key" + "s_type" 这时要使用MD5算法加密
		 */
		MD5 md5util = new MD5();
		// The MD5 is taken over access key, b_key, enhanced secret key, m_key and s_type,
		// concatenated with no separators in exactly that order. The result is lowercased with
		// Locale.US so the hex text does not depend on the device locale. The secret key is part
		// of the digest input only and is not put in mapParams.
		final String m_data = md5util.getMD5ofStr(IGGAccountSession.currentSession.getAccesskey()+b_key+IGGSDK.sharedInstance().getEnhancedSecretKey()+ m_key +s_type).toLowerCase(Locale.US);

		HashMap<String, String> mapParams = new HashMap<String, String>();
		// The access key used in the signature is sent again as signed_key, next to the other
		// signed inputs, so the server has every value except the secret.
		mapParams.put("signed_key", IGGAccountSession.currentSession.getAccesskey());
		mapParams.put("b_key", b_key);
		mapParams.put("s_type", s_type);
		mapParams.put("m_key", m_key);
		mapParams.put("m_data", m_data);
		mapParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		Log.i(TAG, " b_key:" + b_key);
		// Retry after a failed request is switched on only when IGGSDK reports UMS transport
		// security as enabled. Every method here that uses IGGFailureToRetryService applies the
		// same rule.
		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIGeneralRequest(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String err) {
                String resultCode = "";
                String resultDetail = "";
				if (e.isOccurred()) {
					// Transport failures are mapped by bindAssessKeyError and are reported with
					// resultCode "400" and empty remarks, whatever the raw code was.
					bindListener.onBindFinished(bindAssessKeyError(e), false, "400", "");
				} else {
					try {
						String errorCode = result.getString("errCode");
                        Log.i("bindAssessKeytoDevice", "errCode:" + errorCode);
                        // errCode arrives as text and is parsed to an int to drive the switch.
                        // Each server code from 100001 to 100011 gets its own 10210210xx exception
                        // with a remark naming the rejected parameter.
                        int iCode = Integer.parseInt(errorCode);
                        switch (iCode) {
                            case 0://成功
                                // On errCode 0 the outcome is read from result.0.return. "1" is
                                // reported as isBind true with resultCode "1" and remarks
                                // "success"; any other value gives isBind false, "0" and "fail".
                                // Both use noneException.
                                JSONObject jsonObject = result.getJSONObject("result").getJSONObject("0");
                                String code = jsonObject.getString("return");
                                Log.i("bindAssessKeytoDevice", "check result:" + code);
                                IGGException noneException = IGGException.noneException();

                                if (code != null && code.equals("1")) {
                                    resultCode = "1";
                                    resultDetail = "success";
                                    bindListener.onBindFinished(noneException, true, resultCode, resultDetail);
                                } else {
                                    resultCode = "0";
                                    resultDetail = "fail";
                                    bindListener.onBindFinished(noneException, false, resultCode, resultDetail);
                                }

                                break;
                            // Each parameter-error case wraps the server code as the underlying
                            // exception and passes the same code back as resultCode. For example,
                            // 100002 becomes 1021021005 over "100002" with remarks about b_key.
                            case 100001:
                                resultDetail = "Error parameter:signed_key";
                                IGGException eValue = IGGException.exception("100001");
                                IGGException squardUpError = IGGException.exception("1021021004", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100001", resultDetail);
                                break;
                            case 100002:
                                resultDetail = "Error parameter:b_key";
                                eValue = IGGException.exception("100002");
                                squardUpError = IGGException.exception("1021021005", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100002", resultDetail);
                                break;
                            case 100003:
                                resultDetail = "Error parameter:s_type";
                                eValue = IGGException.exception("100003");
                                squardUpError = IGGException.exception("1021021006", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100003", resultDetail);
                                break;
                            case 100005:
                                resultDetail = "The parameters are not supported";
                                eValue = IGGException.exception("100005");
                                squardUpError = IGGException.exception("1021021008", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100005", resultDetail);
                                break;
                            case 100006:
                                resultDetail = "Error parameter:m_key";
                                eValue = IGGException.exception("100006");
                                squardUpError = IGGException.exception("1021021009", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100006", resultDetail);
                                break;
                            case 100007:
                                resultDetail = "Error parameter:m_data";
                                eValue = IGGException.exception("100007");
                                squardUpError = IGGException.exception("1021021010", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100007", resultDetail);
                                break;
                            case 100008:
                                resultDetail = "valid data:m_valid_key";
                                eValue = IGGException.exception("100008");
                                squardUpError = IGGException.exception("1021021011", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100008", resultDetail);
                                break;
                            case 100011:
                                resultDetail = "get_iggid_by_key:iggid is empty";
                                eValue = IGGException.exception("100011");
                                squardUpError = IGGException.exception("1021021012", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, "100011", resultDetail);
                                break;
                            // The one failure case that reports isBind true. The exception
                            // 1021021013 is set, yet the flag is true and resultCode is "100015",
                            // so callers must check the exception as well as the flag.
                            case 100015: //该账号已经绑定了其他设备
                                eValue = IGGException.exception("100015");
                                resultCode = "100015";
                                resultDetail = "GetMIDBy3rdId:Users already bind to igg";
                                squardUpError = IGGException.exception("1021021013", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, true, resultCode, resultDetail);
                                break;
                            // Codes not listed above still produce an error, 1021021014, and the
                            // numeric code is echoed as resultCode. The remarks stay empty because
                            // resultDetail is not set on this path.
                            default://未知错误
                                resultCode = String.valueOf(iCode);
                                eValue = IGGException.exception(resultCode);
                                squardUpError = IGGException.exception("1021021014", "10").underlyingException(eValue);
                                bindListener.onBindFinished(squardUpError, false, resultCode, resultDetail);
                                break;
                        }

					} catch (JSONException e1) {
						e1.printStackTrace();
						Log.e(TAG, resultDetail);
                        // Any missing or mistyped field in the parsed response lands here,
                        // including result.0.return. It is reported as local code 100016 wrapped
                        // in 1021021003, the outer code the mapper also gives transport error
                        // 5001.
                        resultCode = "100016";
                        resultDetail = "The errCode field is missing within the JSON object";
                        IGGException jsonError = IGGException.exception(resultCode);
                        IGGException resultError = IGGException.exception("1021021003", "20").underlyingException(jsonError);
						bindListener.onBindFinished(resultError, false, resultCode, resultDetail);
					}
				}
			}
		});
	}

	//检查设备绑定
	private IGGException checkDeviceIdError(IGGError e) {
		// Same 4000/5000/5001/default shape as the other mappers, giving 1021021301 to 1021021303
		// and 1021021300 as the fallback. It is used only by checkDeviceIDBind.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException checkDeviceIdError = null;

		switch (e.getErrorCode()) {
			case 4000://无网
				checkDeviceIdError = IGGException.exception("1021021301", "32").underlyingException(rootError);
				break;
			case 5000:
				checkDeviceIdError = IGGException.exception("1021021302", "20").underlyingException(rootError);
				break;
			case 5001:
				checkDeviceIdError = IGGException.exception("1021021303", "20").underlyingException(rootError);
				break;
			default:
				checkDeviceIdError = IGGException.exception("1021021300", "10").underlyingException(rootError);
				break;
		}

		return checkDeviceIdError;
	}

	/**
	 * 将当前账号绑定到一个已存在的账号。
	 *
	 * @param name         账号名
	 * @param password     密码
	 * @param bindListener 账号绑定回调
	 */
	public void bindToExistingAccount(String name, String password, final IGGBindListener bindListener) {
		// Attaches the current account to an existing named account. The name and password go out
		// as m_name and m_pass, together with the access key, game id and device model.
		final String CGIURL = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		final String errCodePaser = "20";
		mapParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		mapParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		// Build.MODEL is the device model string supplied by the Android framework.
		mapParams.put("m_device_type", Build.MODEL);
		mapParams.put("m_name", name);
		mapParams.put("m_pass", password);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		// This method and bindToNewAccount post with postCGIRequestForUnflatStruct rather than
		// postCGIGeneralRequest. The listener receives the same error, JSON and string triple as
		// in the other methods.
		httpService.postCGIRequestForUnflatStruct(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String error) {
				boolean success = true;
				if (e.isOccurred()) {
					IGGException bindError = bindToExistingAccountError(e);
					// For transport failures the resultCode is the code of the underlying
					// exception. For the server-side cases in bindToExistingAccountError that is a
					// B-code rather than the number: for example, 100042 yields resultCode "B101".
					bindListener.onBindFinished(bindError, false, bindError.getUnderlyingException().getCode(), "");
				} else {
					IGGException bindException;
					String errCode = "";
					String msg = "";
					try {
						// Any integer other than 1 under return marks failure without an
						// exception. A missing or non-integer return throws JSONException and is
						// handled in the catch below.
						if (result.getInt("return") != 1) {
							success = false;
						}

						errCode = "" + e.getErrorCode();
						bindException = IGGException.noneException();
					} catch (JSONException e1) {
						// B000 marks a response that could not be read. It is wrapped in
						// 1021022003, the same outer code the mapper gives transport error 5001;
						// only the underlying code tells the two apart.
						errCode = "B000";
						msg = "The errCode field is missing within the JSON object";
						e1.printStackTrace();
						Log.e(TAG, msg);
						IGGException ee = IGGException.exception(errCode);
						bindException = IGGException.exception("1021022003", errCodePaser).underlyingException(ee);
						success = false;
					}
					// On the non-error path the listener is called exactly once, after the try, so
					// the success flag and exception reflect whichever branch ran.
					bindListener.onBindFinished(bindException, success, errCode, msg);
				}
			}
		});
	}

	/**
	 * 创建一个新账号并绑定当前账号。
	 *
	 * @param name         账号名
	 * @param password     密码
	 * @param email        邮箱
	 * @param bindListener 账号绑定回调
	 */
	public void bindToNewAccount(String name, String password, String email, final IGGBindListener bindListener) {
		// Creates a new IGG account with the given name, password and email, and attaches the
		// current account to it in the same request.
		final String CGIURL = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		final String errCodePaser = "20";
		mapParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		mapParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		mapParams.put("m_name", name);
		mapParams.put("m_pass", password);
		// The one password argument is sent as both m_pass and m_pass2, so the two fields always
		// carry equal values.
		mapParams.put("m_pass2", password);
		mapParams.put("email", email);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIRequestForUnflatStruct(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String error) {
				boolean success = true;
				if (e.isOccurred()) {
					IGGException bindError = bindToNewAccountError(e);
					bindListener.onBindFinished(bindError, false, bindError.getUnderlyingException().getCode(), "");
				} else {
					IGGException bindException;
					String errCode = "";
					String msg = "";
					try {
						// Same return == 1 rule as bindToExistingAccount; a parse failure here is
						// wrapped in 1021023003 instead.
						if (result.getInt("return") != 1) {
							success = false;
						}

						errCode = "" + e.getErrorCode();
						bindException = IGGException.noneException();
					} catch (JSONException e1) {
						errCode = "B000";
						msg = "The errCode field is missing within the JSON object";
						e1.printStackTrace();
						Log.e(TAG, msg);
						IGGException ee = IGGException.exception(errCode);
						bindException = IGGException.exception("1021023003", errCodePaser).underlyingException(ee);
						success = false;
					}
					bindListener.onBindFinished(bindException, success, errCode, msg);
				}
			}
		});
	}

	/**
	 * For the listed server codes, the raw number is replaced by a B-code as the underlying
	 * exception. The callers pass that underlying code on as resultCode, so the listener sees
	 * B101, B102, B201 or B202, not the numeric code. Other codes keep their numeric text under
	 * the transport or default outer code.
	 */
	private IGGException bindToExistingAccountError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindToExistingAccountError = null;

		switch (e.getErrorCode()) {
			case 4000:
				bindToExistingAccountError = IGGException.exception("1021022001", "32").underlyingException(rootError);
				break;
			case 5000:
				bindToExistingAccountError = IGGException.exception("1021022002", "20").underlyingException(rootError);
				break;
			case 5001:
				bindToExistingAccountError = IGGException.exception("1021022003", "20").underlyingException(rootError);
				break;
			case 100031:
			// 100031 and 100032 share one outcome, 1021022005 over B102, so a caller cannot tell
			// them apart.
			case 100032: {
				IGGException cgiError = IGGException.exception("B102");
				bindToExistingAccountError = IGGException.exception("1021022005", "10").underlyingException(cgiError);
				break;
			}
			case 100042: {
				IGGException cgiError = IGGException.exception("B101");
				bindToExistingAccountError = IGGException.exception("1021022004", "10").underlyingException(cgiError);
				break;
			}
			case 100043: {
				IGGException cgiError = IGGException.exception("B201");
				bindToExistingAccountError = IGGException.exception("1021022006", "10").underlyingException(cgiError);
				break;
			}
			case 100045: {
				IGGException cgiError = IGGException.exception("B202");
				bindToExistingAccountError = IGGException.exception("1021022007", "10").underlyingException(cgiError);
				break;
			}
			default:
				bindToExistingAccountError = IGGException.exception("1021022000", "10").underlyingException(rootError);
				break;
		}

		return bindToExistingAccountError;
	}

	/**
	 * Server code 100012 becomes 1021023004 over B103, and 100014 becomes 1021023005 over B104.
	 * Every other code keeps its numeric text under the 1021023001 to 1021023003 transport codes
	 * or the 1021023000 default.
	 */
	private IGGException bindToNewAccountError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindToNewAccountError = null;

		switch (e.getErrorCode()) {
			case 4000:
				bindToNewAccountError = IGGException.exception("1021023001", "32").underlyingException(rootError);
				break;
			case 5000:
				bindToNewAccountError = IGGException.exception("1021023002", "20").underlyingException(rootError);
				break;
			case 5001:
				bindToNewAccountError = IGGException.exception("1021023003", "20").underlyingException(rootError);
				break;
			case 100012:
				IGGException passwordError = IGGException.exception("B103");
				bindToNewAccountError = IGGException.exception("1021023004", "10").underlyingException(passwordError);
				break;
			case 100014:
				IGGException CGIError = IGGException.exception("B104");
				bindToNewAccountError = IGGException.exception("1021023005", "10").underlyingException(CGIError);
				break;
			default:
				bindToNewAccountError = IGGException.exception("1021023000", "10").underlyingException(rootError);
				break;
		}

		return bindToNewAccountError;
	}

	/**
	 * Mapper used only by bindAssessKeytoDevice, in the 1021021000 family: 4000, 5000 and 5001
	 * give 1021021001 to 1021021003, and anything else gives 1021021000 over the raw code.
	 */
	private IGGException bindAssessKeyError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException checkDeviceIdError = null;

		switch (e.getErrorCode()) {
			case 4000://无网
				checkDeviceIdError = IGGException.exception("1021021001", "32").underlyingException(rootError);
				break;
			case 5000:
				checkDeviceIdError = IGGException.exception("1021021002", "20").underlyingException(rootError);
				break;
			case 5001:
				checkDeviceIdError = IGGException.exception("1021021003", "20").underlyingException(rootError);
				break;
			default:
				checkDeviceIdError = IGGException.exception("1021021000", "10").underlyingException(rootError);
				break;
		}

		return checkDeviceIdError;
	}

	/**
	 * Mapper for bindThirdAccount, the Google Play path, in the 1021024000 family. 4000 gets
	 * second argument "32", 5000 and 5001 get "20", and the default, which also catches the
	 * conflict codes 10023 and 10024, gets "10".
	 */
	private IGGException thirdAccountBindError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException thirdAccountBindError = null;

		switch (e.getErrorCode()) {
			case 4000:
				thirdAccountBindError = IGGException.exception("1021024001", "32").underlyingException(rootError);
				break;
			case 5000:
				thirdAccountBindError = IGGException.exception("1021024002", "20").underlyingException(rootError);
				break;
			case 5001:
				thirdAccountBindError = IGGException.exception("1021024003", "20").underlyingException(rootError);
				break;
			default:
				thirdAccountBindError = IGGException.exception("1021024000", "10").underlyingException(rootError);
				break;
		}

		return thirdAccountBindError;
	}

	/** WeChat绑定 */
	private IGGException bindWeChatError(IGGError e)
	{
		// WeChat mapper. Besides the transport codes it has cases for 400, 401, 402, 200242 and
		// 200243. In every case the underlying exception carries the raw code, so the resultCode
		// bindToWeChat passes on is the original number as text.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException resultError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				resultError = IGGException.exception("1021025001", "32").underlyingException(rootError);
				break;
			case 5001:
				resultError = IGGException.exception("1021025003", "20").underlyingException(rootError);
				break;
			case 5000:
				resultError = IGGException.exception("1021025002", "20").underlyingException(rootError);
				break;
			case 400:
				IGGException error400 = IGGException.exception("400");
				resultError = IGGException.exception("1021025008", "10").underlyingException(error400);
				break;
			case 401:
				IGGException error401 = IGGException.exception("401");
				resultError = IGGException.exception("1021025004", "10").underlyingException(error401);
				break;
			case 402:
				IGGException error402 = IGGException.exception("402");
				resultError = IGGException.exception("1021025009", "10").underlyingException(error402);
				break;
			case 200242:
				IGGException error200242 = IGGException.exception("200242");
				resultError = IGGException.exception("1021025005", "10").underlyingException(error200242);
				break;
			case 200243:
				IGGException error200243 = IGGException.exception("200243");
				resultError = IGGException.exception("1021025010", "10").underlyingException(error200243);
				break;
			default:
				resultError = IGGException.exception("1021025000", "10").underlyingException(rootError);
				break;
		}
		return resultError;
	}

	/**
	 * WeChat绑定
	 * @param authCode
	 *            从WeChat获得的AuthCode
	 */
	public void bindToWeChat(String authCode, final BindWeChatListener listener)
	{
		// Binds with a WeChat auth code. There is no token step as in the Google flow: the code
		// goes straight to weChatAccountBind together with the current access key.
		IGGLoginService service = new IGGLoginService();

		service.weChatAccountBind(IGGAccountSession.currentSession.getAccesskey(), authCode, new IGGLoginService.LoginOperationListener(){
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result)
			{
				if (error.isOccurred())
				{
					String msg = "";
					// Only the listed codes get a readable msg; any other code, 4000 and 5000
					// included, leaves msg empty. For example, 200242 yields the message about
					// another IGG Id, exception 1021025005 over "200242", and resultCode "200242".
					switch (error.getErrorCode())
					{
						case 400:
							msg = "missing request params";
							break;
						case 401:
							msg = "invalid wechat auth code, maybe it's expired";
							break;
						case 402:
							msg = "request fail";
							break;
						case 500:
							msg = "an exception happened, check underlying error for detail";
							break;
						case 200242:
							msg = "the wechat account had been bound to anoter IGG Id";
							break;
						case 200243:
							msg = "this IGG Id had been bound to third account";
							break;
					}	
					IGGException e = bindWeChatError(error);
					listener.onBindFinished(e, false, e.getUnderlyingException().getCode(), msg);
				}
				else
				{
					String errCode = (String)result.get("errCode");
					if(errCode == null)
					{
						// A missing errCode reports 1021025003 with empty resultCode and remarks.
						// The mapper uses the same outer code for transport error 5001.
						listener.onBindFinished(IGGException.exception("1021025003", "20"), false, "", "");
					}
					else if(errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();
						
						// On success resultCode is "0" and remarks are "bind success". Any other
						// success value gives isBind false and empty strings with noneException.
						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, "0", "bind success");
						}
						else
						{
							listener.onBindFinished(bindException, false, "", "");
						}
					}
				}
			}
		});
	}

	/**
	 * Instagram account binding 导致绑定失败
	 */
	private IGGException bindInstagramError(IGGError e)
	{
		// Instagram mapper in the 1021021100 family, with the same case set as the WeChat mapper.
		// 400 becomes 1021021110, 401 becomes 1021021104, 402 becomes 1021021111, 200242 becomes
		// 1021021105 and 200243 becomes 1021021112, each over the raw code.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException resultError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				resultError = IGGException.exception("1021021101", "32").underlyingException(rootError);
				break;
			case 5001:
				resultError = IGGException.exception("1021021103", "20").underlyingException(rootError);
				break;
			case 5000:
				resultError = IGGException.exception("1021021102", "20").underlyingException(rootError);
				break;
			case 400:
				IGGException error400 = IGGException.exception("400");
				resultError = IGGException.exception("1021021110", "10").underlyingException(error400);
				break;
			case 401:
				IGGException error401 = IGGException.exception("401");
				resultError = IGGException.exception("1021021104", "10").underlyingException(error401);
				break;
			case 402:
				IGGException error402 = IGGException.exception("402");
				resultError = IGGException.exception("1021021111", "10").underlyingException(error402);
				break;
			case 200242:
				IGGException error200242 = IGGException.exception("200242");
				resultError = IGGException.exception("1021021105", "10").underlyingException(error200242);
				break;
			case 200243:
				IGGException error200243 = IGGException.exception("200243");
				resultError = IGGException.exception("1021021112", "10").underlyingException(error200243);
				break;
			default:
				resultError = IGGException.exception("1021021100", "10").underlyingException(rootError);
				break;
		}
		return resultError;
	}

	/**
	 * Twitter account binding 导致绑定失败
	 */
	private IGGException bindTwitterError(IGGError e)
	{
		// Twitter mapper in the 1021029000 family. It mirrors the Instagram mapper's case layout,
		// so for example 401 becomes 1021029004 over "401".
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException resultError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				resultError = IGGException.exception("1021029001", "32").underlyingException(rootError);
				break;
			case 5001:
				resultError = IGGException.exception("1021029003", "20").underlyingException(rootError);
				break;
			case 5000:
				resultError = IGGException.exception("1021029002", "20").underlyingException(rootError);
				break;
			case 400:
				IGGException error400 = IGGException.exception("400");
				resultError = IGGException.exception("1021029010", "10").underlyingException(error400);
				break;
			case 401:
				IGGException error401 = IGGException.exception("401");
				resultError = IGGException.exception("1021029004", "10").underlyingException(error401);
				break;
			case 402:
				IGGException error402 = IGGException.exception("402");
				resultError = IGGException.exception("1021029011", "10").underlyingException(error402);
				break;
			case 200242:
				IGGException error200242 = IGGException.exception("200242");
				resultError = IGGException.exception("1021029005", "10").underlyingException(error200242);
				break;
			case 200243:
				IGGException error200243 = IGGException.exception("200243");
				resultError = IGGException.exception("1021029012", "10").underlyingException(error200243);
				break;
			default:
				resultError = IGGException.exception("1021029000", "10").underlyingException(rootError);
				break;
		}
		return resultError;
	}

	/**
	 * Line account binding 导致绑定失败
	 */
	private IGGException bindLineError(IGGError e)
	{
		// Line mapper in the 1021021200 family. It mirrors the Instagram mapper, so for example
		// 200242 becomes 1021021205 over "200242".
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException resultError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				resultError = IGGException.exception("1021021201", "32").underlyingException(rootError);
				break;
			case 5001:
				resultError = IGGException.exception("1021021203", "20").underlyingException(rootError);
				break;
			case 5000:
				resultError = IGGException.exception("1021021202", "20").underlyingException(rootError);
				break;
			case 400:
				IGGException error400 = IGGException.exception("400");
				resultError = IGGException.exception("1021021210", "10").underlyingException(error400);
				break;
			case 401:
				IGGException error401 = IGGException.exception("401");
				resultError = IGGException.exception("1021021204", "10").underlyingException(error401);
				break;
			case 402:
				IGGException error402 = IGGException.exception("402");
				resultError = IGGException.exception("1021021211", "10").underlyingException(error402);
				break;
			case 200242:
				IGGException error200242 = IGGException.exception("200242");
				resultError = IGGException.exception("1021021205", "10").underlyingException(error200242);
				break;
			case 200243:
				IGGException error200243 = IGGException.exception("200243");
				resultError = IGGException.exception("1021021212", "10").underlyingException(error200243);
				break;
			default:
				resultError = IGGException.exception("1021021200", "10").underlyingException(rootError);
				break;
		}
		return resultError;
	}

	/**
	 * Phone No. binding 導致綁定失敗
	 */
	private IGGException bindPhoneError(IGGError e)
	{
		// Phone-number mapper in the 1021021400 family. It has only the transport cases; the
		// conflict codes 10023 and 10024 are recognised by bindWithMobilePhoneNumber and fall to
		// 1021021400 here.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindPhoneError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				bindPhoneError = IGGException.exception("1021021401", "32").underlyingException(rootError);
				break;
			case 5001:
				bindPhoneError = IGGException.exception("1021021403", "20").underlyingException(rootError);
				break;
			case 5000:
				bindPhoneError = IGGException.exception("1021021402", "20").underlyingException(rootError);
				break;
			default:
				bindPhoneError = IGGException.exception("1021021400", "10").underlyingException(rootError);
				break;
		}

		return bindPhoneError;
	}

	/** Amazon绑定 */
	private IGGException bindAmazonError(IGGError originalError)
	{
		// Amazon mapper in the 1021026000 family. Its numbering differs from the WeChat one: 401
		// becomes 1021026006 and 200242 becomes 1021026007, each over the raw code.
		IGGException rootError = IGGException.exception("" + originalError.getErrorCode());
		IGGException resultError = null;

		switch (originalError.getErrorCode())
		{
			case 4000:
				resultError = IGGException.exception("1021026001", "32").underlyingException(rootError);
				break;
			case 5000:
				resultError = IGGException.exception("1021026002", "20").underlyingException(rootError);
				break;
			case 5001:
				resultError = IGGException.exception("1021026003", "20").underlyingException(rootError);
				break;
			case 400:
				IGGException error400 = IGGException.exception("400");
				resultError = IGGException.exception("1021026010", "10").underlyingException(error400);
				break;
			case 401:
				IGGException error401 = IGGException.exception("401");
				resultError = IGGException.exception("1021026006", "10").underlyingException(error401);
				break;
			case 402:
				IGGException error402 = IGGException.exception("402");
				resultError = IGGException.exception("1021026011", "10").underlyingException(error402);
				break;
			case 200242:
				IGGException error200242 = IGGException.exception("200242");
				resultError = IGGException.exception("1021026007", "10").underlyingException(error200242);
				break;
			case 200243:
				IGGException error200243 = IGGException.exception("200243");
				resultError = IGGException.exception("1021026012", "10").underlyingException(error200243);
				break;
			default:
				resultError = IGGException.exception("1021026000", "10").underlyingException(rootError);
				break;
		}
		return resultError;
	}

	/**
	 * Amazon 绑定
	 */
	public void bindToAmazonCount(String accessToekn, final BindAmazonListener listener)
	{
		// Binds with an Amazon access token through amazonAccountBind, sending the current access
		// key with it.
		IGGLoginService service = new IGGLoginService();

		service.amazonAccountBind(IGGAccountSession.currentSession.getAccesskey(), accessToekn, new IGGLoginService.LoginOperationListener(){
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result)
			{
				if (error.isOccurred())
				{
					String msg = "";
					switch (error.getErrorCode())
					{
						case 400:
							msg = "missing request params";
							break;
						case 401:
							msg = "invalid amazon auth code, maybe it's expired";
							break;
						case 402:
							msg = "request fail";
							break;
						case 500:
							msg = "an exception happened, check underlying error for detail";
							break;
						case 200242:
							msg = "the amazon account had been bound to anoter IGG Id";
							break;
						case 200243:
							msg = "this IGG Id had been bound to third account";
							break;
					}
					IGGException e = bindAmazonError(error);
					listener.onBindFinished(e, false, e.getUnderlyingException().getCode(), msg);
				}
				else
				{
					String errCode = (String)result.get("errCode");

					// Unlike the WeChat path, an errCode other than "0" is handled the same as a
					// missing one: both report 1021026003 with isBind false and empty strings.
					if (errCode != null && errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, "0", "bind success");
						}
						else
						{
							listener.onBindFinished(bindException, false, "", "");
						}
					}
					else
					{
						listener.onBindFinished(IGGException.exception("1021026003", "20"), false, "", "");
					}
				}
			}});
	}

	/**
	 * Instagram account 绑定
	 * @param accessToken
	 *            要绑定的Instagram account 的 platform key
	 * @param rawData
	 *            要绑定的Instagram account 的 platform id
	 * @param listener
	 */
	public void bindInstagramAccount(String accessToken, String rawData, final IGGBindListener listener)
	{
		// The input checks run before any network work and call the listener on the caller's
		// thread before returning. An empty key and an empty id both give 1021021108 with
		// resultCode null and are told apart only by the remarks.
		if(accessToken == null || accessToken.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021021108", "10"), false, null, "platformKey is empty");
			return;
		}
		if(rawData == null || rawData.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021021108", "10"), false, null, "platformId is empty");
			return;
		}
		// IGGLoginInfo carries the generic third-party fields: accessToken goes into RdAccessKey,
		// rawData into PlatformId, and Type names the provider for thirdAccountCommonBind.
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType("Instagram");
		loginInfo.setRdAccessKey(accessToken);
		loginInfo.setPlatformId(rawData);
		loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

		IGGLoginService loginService = new IGGLoginService();
		// The callback type here is BindThirdAccoutListener, but its error and result map are read
		// the same way as LoginOperationListener's in bindToWeChat.
		loginService.thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
			@Override
			public void onBindFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					String msg = "";
					switch (error.getErrorCode())
					{
						case 400:
							msg = "missing request params";
							break;
						case 401:
							msg = "invalid Instagram auth code, maybe it's expired";
							break;
						case 402:
							msg = "request fail";
							break;
						case 500:
							msg = "an exception happened, check underlying error for detail";
							break;
						case 200242:
							msg = "the Instagram account had been bound to anoter IGG Id";
							break;
						case 200243:
							msg = "this IGG Id had been bound to third account";
							break;
					}
					IGGException e = bindInstagramError(error);
					listener.onBindFinished(e, false, e.getUnderlyingException().getCode(), msg);
				}
				else
				{
					String errCode = (String)result.get("errCode");
					if (errCode == null)
					{
						// A missing errCode maps to 1021021103, the same outer code the Instagram
						// mapper gives transport error 5001.
						listener.onBindFinished(IGGException.exception("1021021103", "20"), false, "", "");
					}
					else if (errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, "0", "bind success");
						}
						else
						{
							listener.onBindFinished(bindException, false, "", "");
						}
					}
				}
			}
		});
	}

	/**
	 * Twitter account 绑定
	 * @param accessToken
	 *            要绑定的Twitter account 的 platform key
	 * @param rawData
	 *            要绑定的Twitter account 的 platform id
	 * @param platformSecret
	 *            要绑定的Twitter account 的 platform secret
	 * @param listener
	 */
	public void bindTwitterAccount(String accessToken, String rawData, String platformSecret, final IGGBindListener listener)
	{
		// Twitter uses distinct codes for the two checks: 1021029008 for an empty key and
		// 1021029009 for an empty id.
		if(accessToken == null || accessToken.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021029008", "10"), false, null, "platformKey is empty");
			return;
		}
		if(rawData == null || rawData.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021029009", "10"), false, null, "platformId is empty");
			return;
		}
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType("Twitter");
		loginInfo.setRdAccessKey(accessToken);
		loginInfo.setPlatformId(rawData);
		// platformSecret is not checked for null or empty before it is put on the login info.
		loginInfo.setPlatformSecret(platformSecret);
		loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
			@Override
			public void onBindFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					String msg = "";
					switch (error.getErrorCode())
					{
						case 400:
							msg = "missing request params";
							break;
						case 401:
							msg = "invalid Twitter auth code, maybe it's expired";
							break;
						case 402:
							msg = "request fail";
							break;
						case 500:
							msg = "an exception happened, check underlying error for detail";
							break;
						case 200242:
							msg = "the Twitter account had been bound to anoter IGG Id";
							break;
						case 200243:
							msg = "this IGG Id had been bound to third account";
							break;
					}
					IGGException e = bindTwitterError(error);
					listener.onBindFinished(e, false, e.getUnderlyingException().getCode(), msg);
				}
				else
				{
					String errCode = (String)result.get("errCode");
					if (errCode == null)
					{
						// A missing errCode gives 1021029003, the outer code bindTwitterError also
						// uses for transport error 5001.
						listener.onBindFinished(IGGException.exception("1021029003", "20"), false, "", "");
					}
					else if (errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, "0", "bind success");
						}
						else
						{
							listener.onBindFinished(bindException, false, "", "");
						}
					}
				}
			}
		});
	}

	/**
	 * Line account binding
	 * @param accessToken
	 *            line account 的 platform key
	 * @param rawData
	 *            line account 的 platform id
	 * @param listener
	 */
	public void bindLineAccount(String accessToken, String rawData, final IGGBindListener listener)
	{
		// As with Instagram, both the key check and the id check report 1021021208, and only the
		// remarks distinguish them.
		if(accessToken == null || accessToken.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021021208", "10"), false, null, "platformKey is empty");
			return;
		}
		if(rawData == null || rawData.equals(""))
		{
			listener.onBindFinished(IGGException.exception("1021021208", "10"), false, null, "platformId is empty");
			return;
		}
		IGGLoginInfo loginInfo = new IGGLoginInfo();
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType("Line");
		loginInfo.setRdAccessKey(accessToken);
		loginInfo.setPlatformId(rawData);
		loginInfo.setAccessKey(IGGAccountSession.currentSession.getAccesskey());

		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountCommonBind(loginInfo, new IGGLoginService.BindThirdAccoutListener() {
			@Override
			public void onBindFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					String msg = "";
					switch (error.getErrorCode())
					{
						case 400:
							msg = "missing request params";
							break;
						case 401:
							msg = "invalid Twitter auth code, maybe it's expired";
							break;
						case 402:
							msg = "request fail";
							break;
						case 500:
							msg = "an exception happened, check underlying error for detail";
							break;
						case 200242:
							msg = "the Twitter account had been bound to anoter IGG Id";
							break;
						case 200243:
							msg = "this IGG Id had been bound to third account";
							break;
					}			
					// bindLineError yields the 1021021200 family. For example, transport error 401
					// becomes 1021021204 over "401" and is reported with resultCode "401".
					IGGException e = bindLineError(error);
					listener.onBindFinished(e, false, e.getUnderlyingException().getCode(), msg);
				}
				else
				{
					String errCode = (String)result.get("errCode");
					if (errCode == null)
					{
						// A missing errCode gives 1021021203, matching the mapper's code for
						// transport error 5001.
						listener.onBindFinished(IGGException.exception("1021021203", "20"), false, "", "");
					}
					else if (errCode.equals("0"))
					{
						String iggIdStr = (String)result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, "0", "bind success");
						}
						else
						{
							listener.onBindFinished(bindException, false, "", "");
						}
					}

				}
			}
		});
	}

	/**
	 * 绑定Phone No.
	 *
	 * @param phoneNo  手机号
	 * @param code  registration confirm code
	 * @param listener  绑定回调
	 */
	public void bindWithMobilePhoneNumber(String phoneNo, String code, final BindListener listener)
	{
		// Phone binding reuses thirdAccountBind with the service name phone_no, the number as the
		// provider key and the confirm code as the fourth argument.
		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), 
				"phone_no", phoneNo, code, new IGGLoginService.LoginOperationListener()
		{
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result)
			{
				if(error.isOccurred())
				{
					IGGException e = bindPhoneError(error);
					// As in the Google path, only 10023 and 10024 raise the conflict flag;
					// bindPhoneError gives them 1021021400 over the raw code.
					if (error.getErrorCode() == 10023 || error.getErrorCode() == 10024) {
						listener.onBindFinished(e, false, true, false);
					} else {
						listener.onBindFinished(e, false, false, false);
					}
				}
				else
				{
					String errCode = (String) result.get("errCode");

					if (errCode == null) {
						// A missing errCode gives 1021021402, the outer code bindPhoneError uses
						// for transport error 5000.
						listener.onBindFinished(IGGException.exception("1021021402", "20"), false, false, false);
					} else if (errCode.equals("0")) {
						String iggIdStr = (String) result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, false, false);
						}
						else
						{
							listener.onBindFinished(bindException, false, false, false);
						}
					}
				}

			}});
	}

	/**
	 * 获得Verification Code Query服务;
	 *
	 * @param phoneNo 手机号
	 * @return IGGMobilePhoneNumberVerficationCodeSender 发送验证码
	 */
	public IGGMobilePhoneNumberVerficationCodeSender verificationCodeSenderOfMobilePhoneNumberBind(String phoneNo)
	{
		// A new sender is built on each call and set up for the BIND scene with this number.
		// Nothing is stored on this object, so the caller must keep the returned reference.
		IGGMobilePhoneNumberVerficationCodeSender binderVerificationCodeSender = new IGGMobilePhoneNumberVerficationCodeSender();

		binderVerificationCodeSender.init(phoneNo, IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType.BIND);

		return binderVerificationCodeSender;
	}

	/**
	 * Facebook绑定
	 * @param token
	 *            从facebook获得的access token
	 */
	public void facebookBind(String token, final BindListener listener)
	{
		// Facebook binding goes through the same thirdAccountBind call as the Google path, with
		// service name Facebook and an empty fourth argument.
		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), 
				"Facebook", token, "", new IGGLoginService.LoginOperationListener()
		{
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result)
			{
				if(error.isOccurred())
				{
					IGGException e = facebookBindError(error);
					// Conflict detection again relies only on codes 10023 and 10024, which
					// facebookBindError maps to 1021027000.
					if (error.getErrorCode() == 10023 || error.getErrorCode() == 10024) {
						listener.onBindFinished(e, false, true, false);
					} else {
						listener.onBindFinished(e, false, false, false);
					}
				}
				else
				{
					String errCode = (String) result.get("errCode");

					if (errCode == null) {
						// A missing errCode gives 1021027002, the outer code used for transport
						// error 5000.
						listener.onBindFinished(
								IGGException.exception("1021027002", "20"), false, false, false);
					} else if (errCode.equals("0")) {
						String iggIdStr = (String) result.get("success");
						IGGException bindException = IGGException.noneException();

						if(iggIdStr.equals("1"))
						{
							IGGAccountSession.currentSession.setHasBind(true);
							listener.onBindFinished(bindException, true, false, false);
						}
						else
						{
							listener.onBindFinished(bindException, false, false, false);
						}
					}
				}

			}});
	}

	private IGGException facebookBindError(IGGError e)
	{
		// Facebook mapper in the 1021027000 family: 4000, 5000 and 5001 give 1021027001 to
		// 1021027003, and anything else gives 1021027000 over the raw code.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException facebookBindError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				facebookBindError = IGGException.exception("1021027001", "32").underlyingException(rootError);
				break;
			case 5000:
				facebookBindError = IGGException.exception("1021027002", "20").underlyingException(rootError);
				break;
			case 5001:
				facebookBindError = IGGException.exception("1021027003", "20").underlyingException(rootError);
				break;
			default:
				facebookBindError = IGGException.exception("1021027000", "10").underlyingException(rootError);
				break;
		}

		return facebookBindError;
	}

	/**
	 * VKontakte 绑定
	 * @param accessToken
	 *            VKontakte 账号的 access token
	 * @param id
	 *            VKontakte 账号 ID
	 */
	public void bindVKAccount(String accessToken, String id, final BindVKListener listener) {

		// VK binding does not use IGGLoginService. The access key, VK token, VK id and game id are
		// sent as a GET through IGGService to the vk/connect path built by
		// IGGURLHelper.getWeChatAPI.
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		mapParams.put("platform_key",accessToken);
		mapParams.put("platform_id",id);
		mapParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		IGGService service = new IGGService();
		String url = IGGURLHelper.getWeChatAPI("vk/connect");
		service.CGIGeneralGetRequest(url, mapParams, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(final IGGError e, final JSONObject result, String error) {
				if (e.isOccurred()) {
					IGGException bindVKError = bindVKError(e);
					// Transport errors are reported with resultCode "404" and null remarks,
					// whatever the raw code was.
					listener.onBindFinished(bindVKError, false, "404", null);
				} else {
					try {
						String errCode = result.getString("errCode");
						Log.i("bindVKAccount", "errCode:" + errCode);
						// errStr is only logged, yet a response without it throws JSONException
						// and ends in the parse-failure branch.
						String codeDescription = result.getString("errStr");
						Log.i("bindVKAccount", "codeDescription:" + codeDescription);
						boolean isBind = false;
						int iCode = Integer.parseInt(errCode);
						String resultCode = errCode;
						String resultDetail;

						if (iCode == 0) {//成功/失败 还需要进一步判断
							JSONObject jsonObject = result.getJSONObject("result").getJSONObject("0");
							String hasbind = jsonObject.getString("hasbind");
							String iggId = jsonObject.getString("iggid");
							// The bind counts only when the server names the current session's IGG
							// id. Matching iggid with hasbind "1" gives isBind true with
							// resultCode "0". Matching iggid with any other hasbind gives "1002",
							// and a different iggid gives "1001".
							if (iggId.equals(IGGAccountSession.currentSession.getIGGId())){
								if (hasbind != null && hasbind.equals("1")){//存在该渠道账号
									resultDetail ="bind successful";
									isBind = true;
								}else {
									resultCode = "1002";
									resultDetail ="bind failed";
								}
							}else{//失败
								resultCode = "1001";
								resultDetail ="bind failed. VK account has Bound";
							}

							// Unlike the other methods, every errCode 0 outcome writes the session
							// flag, so a failed VK result here sets hasBind to false.
							IGGAccountSession.currentSession.setHasBind(isBind);
							listener.onBindFinished(IGGException.noneException(),isBind,resultCode,resultDetail);
						} else {
							// A nonzero errCode is wrapped under 1021028000, and the server's code
							// is passed back as resultCode, with null remarks.
							IGGException exception = IGGException.exception("" + iCode);
							IGGException bindVKError = IGGException.exception("1021028000", "10").underlyingException(exception);
							listener.onBindFinished(bindVKError, false, errCode, null);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						Log.e("bindVKAccount", "errCode:401");
						// A parse failure reports 1021028002 with no underlying exception,
						// resultCode "401" and null remarks.
						IGGException squardUpError = IGGException.exception("1021028002", "20");
						listener.onBindFinished(squardUpError, false,"401",null);

					}
				}
			}
		});
	}

	//绑定vk 错误map
	private IGGException bindVKError(IGGError e)
	{
		// VK mapper in the 1021028000 family: 4000, 5000 and 5001 give 1021028001 to 1021028003,
		// and anything else gives 1021028000 over the raw code.
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException vkBindError = null;

		switch (e.getErrorCode())
		{
			case 4000:
				vkBindError = IGGException.exception("1021028001", "32").underlyingException(rootError);
				break;
			case 5000:
				vkBindError = IGGException.exception("1021028002", "20").underlyingException(rootError);
				break;
			case 5001:
				vkBindError = IGGException.exception("1021028003", "20").underlyingException(rootError);
				break;
			default:
				vkBindError = IGGException.exception("1021028000", "10").underlyingException(rootError);
				break;
		}

		return vkBindError;
	}


	/**
	 * 检查设备ID是否已绑定
	 * @param deviceID
	 *            b_key
	 * @param listener
	 */
	public void checkDeviceIDBind(String deviceID, final CheckDeviceIDBindListener listener)
	{
		// Asks GetMIDBy3rdId whether a device key is already bound. Only b_key and s_type guest
		// are sent; this method does not read currentSession or the game id.
		String CGIURL = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdId");
		final String errCodePaser = "20";
		HashMap<String, String> mapParams = new HashMap<String, String>();
		final String b_key = deviceID;//设备id
		final String s_type = "guest";//渠道模式
		Log.i(TAG, "checkDeviceIDBind b_key:" + deviceID);
		mapParams.put("b_key", b_key);
		mapParams.put("s_type", s_type);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIGeneralRequest(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String err) {
				if (e.isOccurred()) {
					IGGException checkError = checkDeviceIdError(e);
					// Transport errors go through checkDeviceIdError and are reported with
					// resultCode "400" and empty remarks.
					listener.onBindFinished(checkError, false, "400", "");
				} else {
					String resultErrDetail = "";
					try {
						String errCode = result.getString("errCode");
						Log.i("bindAssessKeytoDevice", "errCode:" + errCode);
						int iCode = Integer.parseInt(errCode);
						String resultErrCode = "";
						String code = "";
						IGGException errorException = null;
						switch (iCode) {
							case 0://成功
								// result.0.return equal to "0" means the key is not bound: isBind
								// false, resultCode "0", and the remarks echo b_key. Any other
								// value means bound: isBind true, resultCode "1", and the returned
								// value itself becomes the remarks.
								code = result.getJSONObject("result")
										.getJSONObject("0").getString("return");
								Log.i("bindAssessKeytoDevice", "check result:" + code);
								if (code != null && code.equals("0")) {
									resultErrCode = "0";
									resultErrDetail = b_key;
									//该b_key尚未绑定
									errorException = IGGException.noneException();
									listener.onBindFinished(errorException, false, resultErrCode, resultErrDetail);
								} else {
									resultErrDetail = code;
									resultErrCode = "1";
									errorException = IGGException.noneException();
									listener.onBindFinished(errorException, true, resultErrCode, resultErrDetail);
								}
								break;
							default:
								// Every nonzero errCode collapses into one outcome: local code 401
								// wrapped in 1021021300, with remarks "server error". The server's
								// own code is not passed on.
								IGGException serverError = IGGException.exception("401");
								resultErrDetail = "server error";
								resultErrCode = "401";
								errorException = IGGException.exception("1021021300", "10").underlyingException(serverError);
								listener.onBindFinished(errorException, false, resultErrCode, resultErrDetail);
								break;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						Log.e(TAG, resultErrDetail);
						// A parse failure is reported as 1021021303 over "401", the outer code the
						// mapper also gives transport error 5001.
						IGGException jsonError = IGGException.exception("401");
						IGGException errorException = IGGException.exception("1021021303", errCodePaser).underlyingException(jsonError);
						listener.onBindFinished(errorException, false, "401", "The errCode field is missing within the JSON object");
					}
				}
			}
		});
	}

	/**
	 * 检查邮箱绑定
	 * @param signed_key
	 *            access token
	 * @param gameId
	 * @param listener
	 */
	public void checkHasBindEmail(String signed_key,String gameId, final IGGCheckHasBindEmailListener listener)
	{
		// Asks checkHasEmail whether the account behind signed_key has an email. The caller
		// supplies the key and the game id; the session is not read here.
		String CGIURL = IGGURLHelper.getCGIURL("/public/checkHasEmail");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("signed_key", signed_key);
		mapParams.put("m_game_id", gameId);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIGeneralRequest(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String err) {
				if (e.isOccurred()) {
					IGGException checkEmailError = checkEmailError(e);
					listener.onResult(checkEmailError, false, "");
				} else {
					try {
						String errCode = result.getString("errCode");
						Log.i("IGGAccountBind", "errCode:" + errCode);
						int iCode = Integer.parseInt(errCode);

						if (iCode == 0) {//成功/失败 还需要进一步判断
							// Here return sits directly under result, not under result.0 as in the
							// device methods. "1" means an email exists, and emailWithMask is read
							// from the same object, so a missing mask throws and is reported by
							// the parse branch.
							JSONObject jsonObject = result.getJSONObject("result");
							String code = jsonObject.getString("return");
							Log.i("IGGAccountBind", "check result:" + code);
							IGGException checkEmailError = IGGException.noneException();
							if (code != null) {
								if (code.equals("1")){
									listener.onResult(checkEmailError, true, jsonObject.getString("emailWithMask"));
								}else {
									listener.onResult(checkEmailError, false, "");
								}
							} else {
								IGGException parseError = IGGException.exception("401");
								checkEmailError = IGGException.exception("1021021503", "20").underlyingException(parseError);
								listener.onResult(checkEmailError, false, "");
							}
						} else {
							// A nonzero errCode defaults to 1021021500, narrowed to 1021021504,
							// 1021021505 or 1021021506 for 100001, 100002 or 100003, always over
							// the raw code.
							IGGException exception = IGGException.exception("" + iCode);
							IGGException checkEmailError = IGGException.exception("1021021500", "10").underlyingException(exception);
							switch (iCode) {
								case 100001:
									checkEmailError = IGGException.exception("1021021504", "10").underlyingException(exception);
									break;
								case 100002:
									checkEmailError = IGGException.exception("1021021505", "10").underlyingException(exception);
									break;
								case 100003:
									checkEmailError = IGGException.exception("1021021506", "10").underlyingException(exception);
									break;
								default:
									break;
							}

							listener.onResult(checkEmailError, false, "");
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						// A parse failure reports 1021021503 over "401", which shares its outer
						// code with transport error 5001 in checkEmailError.
						IGGException checkEmailError = IGGException.exception("401");
						checkEmailError = IGGException.exception("1021021503", "20").underlyingException(checkEmailError);
						listener.onResult(checkEmailError, false, "");
					}
				}
			}
		});
	}

	/**
	 * 使用密码绑定邮箱
	 * @param signed_key
	 * @param email
	 * @param gameId
	 * @param password
	 * @param listener
	 */
	public void bindEmailWithPassword(String signed_key,String email, String gameId, String password, final IGGBindEmailListener listener)
	{
		// Binds an email to the account behind signed_key through bindEmailAccount, using a
		// password; the verification-code variant below uses a separate endpoint.
		String CGIURL = IGGURLHelper.getCGIURL("/public/bindEmailAccount");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("signed_key", signed_key);
		mapParams.put("email", email);
		mapParams.put("m_game_id", gameId);
		mapParams.put("password", password);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIGeneralRequest(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String err) {
				if (e.isOccurred()) {
					IGGException bindError = bindEmailPasswordError(e);
					listener.onBind(bindError, false, null);
				} else {
					try {
						String errCode = result.getString("errCode");
						Log.i("IGGAccountBind", "errCode:" + errCode);
						int iCode = Integer.parseInt(errCode);
						String emailWithMask = null;

						// On errCode 0 the mask stays null. A masked address is reported only with
						// the 100027 error, and only when the response carries one.
						if (iCode == 0) {
							IGGException noneException = IGGException.noneException();
							listener.onBind(noneException, true, emailWithMask);
						} else {
							IGGException exception = IGGException.exception("" + iCode);
							IGGException emailError = IGGException.exception("1021021600", "10").underlyingException(exception);
							// Each listed server code gets its own outer code from 1021021604 to
							// 1021021615; unlisted codes keep the 1021021600 default. All of them
							// wrap the raw code.
							switch (iCode) {
								case 100001:
									emailError = IGGException.exception("1021021604", "10").underlyingException(exception);
									break;
								case 100002:
									emailError = IGGException.exception("1021021605", "10").underlyingException(exception);
									break;
								case 100003:
									emailError = IGGException.exception("1021021606", "10").underlyingException(exception);
									break;
								case 100004:
									emailError = IGGException.exception("1021021607", "10").underlyingException(exception);
									break;
								case 100005:
									emailError = IGGException.exception("1021021608", "10").underlyingException(exception);
									break;
								case 100020:
									emailError = IGGException.exception("1021021609", "10").underlyingException(exception);
									break;
								case 100021:
									emailError = IGGException.exception("1021021610", "10").underlyingException(exception);
									break;
								case 100022:
									emailError = IGGException.exception("1021021611", "10").underlyingException(exception);
									break;
								case 100023:
									emailError = IGGException.exception("1021021612", "10").underlyingException(exception);
									break;
								case 100024:
									emailError = IGGException.exception("1021021613", "10").underlyingException(exception);
									break;
								case 100027:
									emailError = IGGException.exception("1021021614", "10").underlyingException(exception);
									// Only this case reads result. If result is absent, the
									// JSONException sends the call to the parse branch, which
									// reports 1021021603 instead of 1021021614.
									JSONObject jsonObject = result.getJSONObject("result");
									if (jsonObject.has("emailWithMask")){
										emailWithMask = jsonObject.getString("emailWithMask");
									}
									break;
								case 100030:
									emailError = IGGException.exception("1021021615", "10").underlyingException(exception);
									break;
								default:
									break;
							}

							listener.onBind(emailError, false, emailWithMask);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						IGGException parseError = IGGException.exception("401");
						IGGException bindError = IGGException.exception("1021021603", "20").underlyingException(parseError);
						listener.onBind(bindError, false, null);
					}
				}
			}
		});
	}

	/**
	 * 使用验证码绑定邮箱
	 * @param signed_key
	 * @param email
	 * @param gameId
	 * @param password
	 * @param code
	 * @param listener
	 */
	public void bindEmailWithVerificationCode(String signed_key,String email, String gameId, String password, String code,final IGGBindEmailListener listener)
	{
		// Same flow as bindEmailWithPassword, but it posts to bindEmail with an extra verification
		// code field and uses the 1021021700 code family.
		String CGIURL = IGGURLHelper.getCGIURL("/public/bindEmail");
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("signed_key", signed_key);
		mapParams.put("email", email);
		mapParams.put("m_game_id", gameId);
		mapParams.put("password", password);
		mapParams.put("code", code);

		IGGFailureToRetryService httpService = new IGGFailureToRetryService();
		httpService.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
		httpService.postCGIGeneralRequest(CGIURL, mapParams, new IGGFailureToRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGError e, JSONObject result, String err) {
				if (e.isOccurred()) {
					IGGException bindError = bindEmailCodeError(e);
					listener.onBind(bindError, false, null);
				} else {
					try {
						String errCode = result.getString("errCode");
						Log.i("IGGAccountBind", "errCode:" + errCode);
						int iCode = Integer.parseInt(errCode);
						String emailWithMask = null;

						if (iCode == 0) {
							IGGException noneException = IGGException.noneException();
							listener.onBind(noneException, true, emailWithMask);
						} else {
							IGGException exception = IGGException.exception("" + iCode);
							IGGException emailError = IGGException.exception("1021021700", "10").underlyingException(exception);
							switch (iCode) {
								case 100001:
									emailError = IGGException.exception("1021021704", "10").underlyingException(exception);
									break;
								case 100002:
									emailError = IGGException.exception("1021021705", "10").underlyingException(exception);
									break;
								case 100003:
									emailError = IGGException.exception("1021021706", "10").underlyingException(exception);
									break;
								case 100004:
									emailError = IGGException.exception("1021021707", "10").underlyingException(exception);
									break;
								case 100005:
									emailError = IGGException.exception("1021021708", "10").underlyingException(exception);
									break;
								case 100006:
									emailError = IGGException.exception("1021021709", "10").underlyingException(exception);
									break;
								case 100007:
									emailError = IGGException.exception("1021021710", "10").underlyingException(exception);
									break;
								case 100008:
									emailError = IGGException.exception("1021021711", "10").underlyingException(exception);
									break;
								case 100021:
									emailError = IGGException.exception("1021021712", "10").underlyingException(exception);
									break;
								case 100025:
									emailError = IGGException.exception("1021021713", "10").underlyingException(exception);
									break;
								case 100026:
									emailError = IGGException.exception("1021021714", "10").underlyingException(exception);
									break;
								case 100027:
									// result is read before emailError is assigned. If it is
									// absent, the parse branch reports 1021021703 and no mask.
									JSONObject jsonObject = result.getJSONObject("result");
									emailError = IGGException.exception("1021021715", "10").underlyingException(exception);
									if (jsonObject.has("emailWithMask")){
										emailWithMask = jsonObject.getString("emailWithMask");
									}
									break;
								case 100030:
									emailError = IGGException.exception("1021021716", "10").underlyingException(exception);
									break;
								case 100031:
									emailError = IGGException.exception("1021021717", "10").underlyingException(exception);
									break;
								default:
									break;
							}

							listener.onBind(emailError, false, emailWithMask);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						IGGException parseError = IGGException.exception("401");
						IGGException bindError = IGGException.exception("1021021703", "20").underlyingException(parseError);
						listener.onBind(bindError, false, null);
					}
				}
			}
		});
	}

	/**
	 * Mapper for bindEmailWithVerificationCode. 5001 gives 1021021703, which is also the
	 * parse-failure code, so the two differ only in the underlying code: "5001" versus "401".
	 */
	private IGGException bindEmailCodeError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindEmailError = null;

		switch (e.getErrorCode()) {
			case 4000:
				bindEmailError = IGGException.exception("1021021701", "32").underlyingException(rootError);
				break;
			case 5000:
				bindEmailError = IGGException.exception("1021021702", "20").underlyingException(rootError);
				break;
			case 5001:
				bindEmailError = IGGException.exception("1021021703", "20").underlyingException(rootError);
				break;
			default:
				bindEmailError = IGGException.exception("1021021700", "10").underlyingException(rootError);
				break;
		}

		return bindEmailError;
	}

	/**
	 * Mapper for bindEmailWithPassword in the 1021021600 family. As with the code variant,
	 * 1021021603 is shared by transport error 5001 and the parse branch, which wraps "401".
	 */
	private IGGException bindEmailPasswordError(IGGError e) {
		IGGException rootError = IGGException.exception("" + e.getErrorCode());
		IGGException bindEmailError = null;

		switch (e.getErrorCode()) {
			case 4000:
				bindEmailError = IGGException.exception("1021021601", "32").underlyingException(rootError);
				break;
			case 5000:
				bindEmailError = IGGException.exception("1021021602", "20").underlyingException(rootError);
				break;
			case 5001:
				bindEmailError = IGGException.exception("1021021603", "20").underlyingException(rootError);
				break;
			default:
				bindEmailError = IGGException.exception("1021021600", "10").underlyingException(rootError);
				break;
		}

		return bindEmailError;
	}
}
