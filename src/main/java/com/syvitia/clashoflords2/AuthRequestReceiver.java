/*
 * Answers a start-authorization broadcast by fetching an auth code for the stored account and
 * reporting it through WeGamersIMAuth.responseAuthResult. onReceive reads the saved id and signing
 * key from preferences and reports code 1 at once if either is empty. Otherwise requestAuthCode
 * fetches the code and reports code 0 with an AuthInfo whose game user id and user id are both the
 * stored id. Any exception on that path reports code 1 with null info.
 */
package com.syvitia.clashoflords2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.wegamers.auth.AuthInfo;
import com.syvitia.android.wegamers.auth.WeGamersIMAuth;

import org.json.JSONObject;

public class AuthRequestReceiver extends BroadcastReceiver {
	private void requestAuthCode(Context context , Intent intent , final String iggid , final String signKey)
	{
		try
		{
			// A separate thread is needed because onReceive runs on the main thread, where network
			// I/O is not allowed.
			new Thread(
					new Runnable() {
						public void run() {
							try {								
								String url = "http://login.m.acme.example/permission/request?app_id=YOUR_APP_ID&game_id=YOUR_GAME_ID&igg_id="+iggid+"&access_key="+signKey;
								
								Log.v("AuthRequestReceiver", "acme get token for iggid " + iggid);
								String ret = NetTool.executeHttpGet(url);
								Log.v("AuthRequestReceiver", "acme AuthRequestReceiver token returned");
								
								JSONObject  jObjResult = new JSONObject(ret);
								// Expects a top-level result object holding an auth_code string. A
								// missing key throws JSONException, which takes the failure path
								// with code 1.
								JSONObject jObj = jObjResult.getJSONObject("result");
								String authCode = jObj.getString("auth_code");
								Log.v("AuthRequestReceiver", "acme AuthRequestReceiver token received");
								AuthInfo info = new AuthInfo();
								info.setGameId("YOUR_GAME_ID");
								info.setGameUserId(iggid);
								info.setToken(authCode);
								info.setUserIggId(iggid);
								if(info != null)
								{
									WeGamersIMAuth.responseAuthResult(0, info);
									Log.v("AuthRequestReceiver", "acme AuthRequestReceiver finish: iggid=" + iggid);
								}
							} catch (Exception e) {
								e.printStackTrace();
								WeGamersIMAuth.responseAuthResult(1, null);
							}
		
						}
					}
					).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onReceive(Context context, Intent intent)
    {
		Log.v("AuthRequestReceiver", "acme AuthRequestReceiver begin");
		try
		{
			// Only intents carrying a non-empty START_AUTH extra start a request; any other intent
			// is only logged.
			if(!TextUtils.isEmpty(intent.getStringExtra("START_AUTH")))
			{
				Log.v("AuthRequestReceiver", "acme AuthRequestReceiver TextUtils.isEmpty is ok");
				String iggid = PreferencesUtils.getString(context, "coliggid");
				String signKey = PreferencesUtils.getString(context, "coliggsignkey");
				// isEmpty is called directly on both values, so a null from PreferencesUtils
				// throws into the outer catch, which only logs, and no result is reported.
				if(iggid.isEmpty() ||  signKey.isEmpty())
				{
					// Only whether the key is set is logged, never its value.
					Log.e("AuthRequestReceiver", "acme AuthRequestReceiver is error login: iggid is "+iggid+" signKey is "+(signKey.isEmpty() ? "empty" : "set"));
					
					WeGamersIMAuth.responseAuthResult(1, null);					
					return;
				}
				requestAuthCode(context , intent , iggid , signKey);
		       
			}
		}
		catch(Exception e)
		{
			Log.e("AuthRequestReceiver", "acme AuthRequestReceiver error:" + e.toString());
			
			e.printStackTrace();
		}
    }

}
