/*
 * Handles incoming push messages as queued background work: each job's extras are logged and
 * passed to onMessageReceive. That method picks a status of "5" when the app's activity is on top
 * or when resetLineTime ran within the last three minutes, and "2" otherwise. It reports the
 * message id with that status through an HTTP GET on a new thread, then posts a notification that
 * also carries the id and status.
 */
package com.syvitia.clashoflords2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import java.util.Date;

public class GCMIntentService extends JobIntentService {
	
	private static final String TAG = "GCMIntentService";
	/**
	 * Unique job ID for this service.
	 */
	static final int JOB_ID = 10112;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, GCMIntentService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// Jobs without extras are dropped silently.
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			String msg = bundle.getString("msg");
			String m_qid = bundle.getString("m_qid");
			Log.e(TAG, "GCMIntentService msg:" + msg + ",qid:" + m_qid);
			onMessageReceive(getApplicationContext(), intent);
		}
	}

	public static void onMessageReceive(final Context context, final Intent intent){
		try {
			boolean bTop = CommonUtility.isTopActivity(context);
			long curLineTime = (new Date()).getTime();
			String q_status = "2";
			// The window is 1000*60*3 = 180000 ms; after resetLineTime at time T, a message at
			// T+120000 gives "5", one at T+200000 gives "2" unless the activity is on top. While
			// s_Time is still 0 the difference is the whole epoch time, so only the on-top check
			// can give "5".
			if (bTop || curLineTime - s_Time <= (1000 * 60 * 3)) {
				q_status = "5";
			}
			String m_qid=intent.getStringExtra("m_qid");
			Log.v("MyReceiver", "onMessage the m_qid is " + m_qid);
			// The message id and status are appended to the query string as given, without URL
			// encoding.
			final String url = "http://push.vendor.example/api/set_msg_opened.php?qid=" + m_qid + "&q_status=" + q_status;
			Thread t = new Thread(){
				public void run(){
					String retStr = NetTool.executeHttpGet(url);
					Log.v("MyReceiver", "onMessage url is " + url);
					Log.v("MyReceiver", "onMessage url result is " + retStr);
				}
			};
			t.start();
			generateNotification(context, intent.getStringExtra("msg"), m_qid, q_status);
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }
	
	private static void generateNotification(Context context, String message, String m_qid, String q_status)
	{
		Log.v("google push message is", message);
		CommonUtility.putNotification2(context, 0, message, m_qid, q_status);
	}
	
	/**
	 * Zero until resetLineTime first runs; only onMessageReceive reads it in this class.
	 */
	private static long s_Time = 0;
	
	public static long getLineTime(){
		return s_Time;
	}
	
	public static void resetLineTime(){
		Date date = new Date();
        s_Time = date.getTime();
	}
	
}
