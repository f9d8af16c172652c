/*
 * Registers and unregisters this device with a push-notification server over HTTP, off the calling
 * thread. init must run first to store the col activity: registerNotifyThread uses it to look up
 * the messaging registration id, and unRegisterNotify reads m_regId from it. Registration builds a
 * form-encoded body from the ids, locale, device model, OS and operator details and posts it with
 * NetTool.httpPost. Unregistration sends a GET built from the user id and the stored regId; every
 * failure is only printed.
 */
package com.syvitia.clashoflords2;

import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ColNotify {
	/**
	 * Set by init and never cleared. unRegisterNotify dereferences it directly, so calling that
	 * method before init throws NullPointerException on the caller's thread.
	 */
	private static col s_OpenglActivity = null;
	/**
	 * Runs one GET and reads the body only when the status is 200, and only to log it. Nothing is
	 * returned, so callers never learn the outcome.
	 */
	private static void httpGet(String url)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpGet);
            Log.v("httpGet", "httpGet begin is " + url);
			if(httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				
				Log.v("httpGet", "httpGet end is " + strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		

	}
	
	public static void httpGetNewThread(final String url)
	{
		new Thread()
        {
            public void run() 
            {
      		  // Each call starts a fresh thread, with no pooling and no ordering between requests.
      		  httpGet(url);
            }
        }.start();
	}
	
	public static void init(col activity)
	{
		s_OpenglActivity = activity;
	}

	public static void registerNotify(final String iggid , final String gameid)
	{
		new Thread()
        {
            public void run() 
            {
        		registerNotifyThread(iggid , gameid);
            }
        }.start();
	}
	private static void registerNotifyThread(final String iggid , final String gameid)
	{
		try
		{
			// An empty id is treated like null: registration is skipped entirely and nothing is
			// sent.
			final String regId = GCMRegistrar.getRegistrationId(s_OpenglActivity);
			if(regId != null && !regId.isEmpty())
			{
		      Log.v("my regid is"," my regid is " + regId);
		      final String time_zone = CommonUtility.getTimeZone();
		      final String country = CommonUtility.getCountry();
		      // Each failure of this lookup is caught here, so the rest of registration still
		      // proceeds.
		      try
		      {
		    	  AdvertisingIdClient.getAdvertisingIdInfo(col.getContext()).getId();
		      }
		      catch(IllegalStateException e)
		      {
					e.printStackTrace();
		      }
		      catch (GooglePlayServicesRepairableException e) 
		      {
					e.printStackTrace();
			  } 
		      catch (IOException e)
		      {
					e.printStackTrace();
			  }
		      catch(GooglePlayServicesNotAvailableException e)
		      {
		    	  e.printStackTrace();
		      }
		      
		      String android_id = DeviceUuidFactory.getAndroidID();
		      // A missing Android id is sent as an empty value rather than omitting the field.
		      if(android_id == null)
		    	  android_id = "";
		      
				Log.v("registerNotify","iggid:" + iggid + " gameid:" + gameid);
				// Every value goes through Uri.encode so that & or = inside a value cannot split
				// the form fields; for example, "GMT+08:00" becomes "GMT%2B08%3A00". d_type is
				// fixed at 3.
				String data  = "iggid=" + Uri.encode(iggid) + "&g_id=" + Uri.encode(gameid) + 
						"&d_type=3&d_regid=" + Uri.encode(regId) + "&tz_timezone=" + Uri.encode(time_zone) + 
						"&d_country=" + Uri.encode(country) + "&d_language=" + Uri.encode(CommonUtility.getLanguage()) + 
						"&d_adid=" + Uri.encode(identifier.getAdvertisingId()) + "&d_android_id=" + Uri.encode(android_id) + 
						"&d_serial_id=" + Uri.encode(CommonUtility.getSerialNumber()) + "&d_wifi_address=" + Uri.encode(CommonUtility.getWifiAddress()) + 
						"&d_model=" + Uri.encode(CommonUtility.getDeviceModel()) + "&d_manufacturer=" + Uri.encode(CommonUtility.getFacturer()) + 
						"&d_os_version=" + Uri.encode(CommonUtility.getDeciveVersion()) + "&d_operator_code=" + Uri.encode(CommonUtility.getOperCode())
						+ "&d_operator_name=" + Uri.encode(CommonUtility.getOperName());
				String url = "http://push.acme.example/api/register_device.php";
				Log.v("registerNotify", "url is " + url);
				Log.v("registerNotify", "url  data is " + data);
				// The post runs on this worker thread, and its result is only logged.
				String ret = NetTool.httpPost(url, data);
				Log.v("registerNotify", "result is " + ret);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void unRegisterNotify(String iggid)
	{
		Log.v("unRegisterNotify", "iggid:" + iggid);
		// Returns as soon as the thread starts. The GET outcome is only logged by httpGet and
		// never reported back.
		String url = "http://push.acme.example/api/unregister_device.php" + "?iggid=" + iggid
				+ "&d_regid=" + s_OpenglActivity.m_regId;
		Log.v("unRegisterNotify", "url is " + url);
		httpGetNewThread(url);
	}
}
