/*
 * Relays authorization results between the requesting code and the screen that shows them, then
 * sends the final result out as a view intent. A single static IAuthResponse, set by
 * setAuthResponse, receives responseAuthResult calls. sendAuthInfo turns a code and an AuthInfo
 * into JSON, encrypts it with DesUtils and broadcasts it as the last path segment of a
 * custom-scheme URI.
 */
package com.syvitia.android.wegamers.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class WeGamersIMAuth {

    /**
     * Only one listener is held: a later setAuthResponse replaces the earlier one, and results
     * that arrive while none is set are dropped.
     */
    private static IAuthResponse mAuthResponse;

	/**
	 * 把授权信息组建成json并用DES加密
	 * @return 加密后的字符串, 失败时为null
	 */
	private static String authInfo2Json(int ret, AuthInfo info) {
		String result = null;
		// 组建json
		String token = "";
		String userIggId = "";
		String gameUserId = "";
		String gameId = "";
		// A null info leaves all four fields as empty strings. A getter that returns null drops
		// its key, since JSONObject.put with a null value removes the mapping.
		if (info != null) {
		    token = info.getToken();
			userIggId = info.getUserIggId();
			gameUserId = info.getGameUserId();
			gameId = info.getGameId();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ERR_CODE", ret);
			jsonObject.put("AUTH_TOKEN", token);
			jsonObject.put("AUTH_USERIGGID", userIggId);
			jsonObject.put("AUTH_GAMEUSERID", gameUserId);
			jsonObject.put("AUTH_GAMEID", gameId);
			String jsonData = jsonObject.toString();
			DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");
			result = des.encrypt(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 把授权结果回调给已设置的IAuthResponse
	 */
	public static void responseAuthResult(int iRet, AuthInfo authInfo) {
		if(mAuthResponse != null)
		mAuthResponse.onComplete(iRet, authInfo);
	}
	/**
	 * 把加密后的授权信息广播出去
	 */
	public static void sendAuthInfo(Context context,int ret, AuthInfo authInfo){
		sendBroadcast(context, authInfo2Json(ret, authInfo));
	}
	/**
	 * 广播message
	 * @param context
	 * @param message
	 */
	private static void sendBroadcast(Context context, String message) {
		// When encryption fails and authInfo2Json returns null, the segment becomes the text null.
		Uri uri = Uri.parse("wegamersauth://igg.android.wegamers/respones/"+message);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.sendBroadcast(intent);
	}
	public static void setAuthResponse(IAuthResponse _response) {
		mAuthResponse = _response;
	}
}
