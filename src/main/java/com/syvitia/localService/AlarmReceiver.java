/*
 * Posts the text that localPush attached to an alarm as a notification, and logs an error instead
 * when that text is missing or empty.
 */
package com.syvitia.localService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitia.clashoflords2.CommonUtility;

public class AlarmReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields null and falls to the error branch.
		String pushstr = intent.getStringExtra(localPush.m_sTid);
		if(pushstr!=null && !pushstr.isEmpty()){
			{
				CommonUtility.putNotification(context.getApplicationContext(), 1, pushstr);
			}

			Log.v("MainStadyService","onReceive推送发送成功 ");
		}
		else{
			Log.v("MainStadyService","AlarmReceiver 发送错误，推送数据为空");
		}
		
	}

}
