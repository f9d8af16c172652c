/*
 * Schedules local notifications from a text file. pushBeg cancels earlier alarms, reads lines of
 * the form "seconds&text", and sets one wakeup alarm per future entry that delivers the text to
 * AlarmReceiver. init must run first, because clearPush and push take their context and alarm
 * service from m_com. pushClear only cancels.
 */
package com.syvitia.localService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.syvitia.clashoflords2.CommonUtility;
import com.syvitia.clashoflords2.PushData;
import com.syvitia.clashoflords2.col;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 本地推送
 */
public class localPush {

	
	/**
	 * Extra key that carries the notification text to AlarmReceiver.
	 */
	public static final String m_sTid = "pusgstr";
	
	private static Object m_lock = new Object();
	
	private static String m_sNotiFile = "/mnt/sdcard/external-sd/col2notifyFileEn.txt";
	
	static col m_com = null;
	
	private static String m_splitNotify = "&";
	
	private static void clearPush()
	{
		// Cancelling matches on request code and intent, not on extras, so this bare intent finds
		// the alarms set by push.
		Intent intent = new Intent(m_com.getApplicationContext(), AlarmReceiver.class);
		AlarmManager mAlarmCtrlManager = (AlarmManager) m_com
				.getSystemService(Context.ALARM_SERVICE);
		// Only request codes 0 through 9 are cancelled, which are the list positions of the first
		// ten entries.
		for(int i=0 ;i<10;i++){
 			PendingIntent mPendingIntent = PendingIntent.getBroadcast(m_com.getApplicationContext(), i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
 			mAlarmCtrlManager.cancel(mPendingIntent);
 		}
	}
	
	private static ArrayList<PushData> getPushData()
	{
		synchronized(m_lock){
			try{
				 Log.v("col","try to localPush.getPushData() 1" );
				String splilttag =System.getProperty("line.separator");
				String[]data=CommonUtility.getFileBySplit(m_sNotiFile, splilttag);
				if(data==null){
					return null;
				}
				
				
				ArrayList<PushData> pushs = new ArrayList<PushData>();
				pushs.clear();
				 Log.v("col","try to localPush.getPushData() 3" );
				for(String dat:data)
				{
					// The limit of 2 keeps any further '&' inside the text, and lines without '&'
					// are skipped.
					String[] onedata = dat.split(m_splitNotify, 2);
					if (onedata.length < 2) {
						continue;
					}
					PushData pd = new PushData();
					
					
					// A non-numeric time throws, and the catch below then returns null for the
					// whole file.
					pd.iPushTime = Integer.parseInt(onedata[0]);
					pd.sPushTxt = onedata[1];
					
					pushs.add(pd);
				}
				
				 Log.v("col","try to localPush.getPushData() 4" );
				return pushs;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
	
	public static void init(col com)
	{
		m_com = com;
	}
	
	private static void push(int delaytime, String txt,int idx)
	{
		if (m_com != null) {
			Intent i = new Intent(m_com.getApplicationContext(), AlarmReceiver.class);
			delaytime+=5;
			i.putExtra(m_sTid,txt);
			Calendar now = Calendar.getInstance();
			// Calendar is used only for arithmetic on the boot-relative clock that
			// ELAPSED_REALTIME_WAKEUP expects. For example, a 100 s delay becomes 105 s, so the
			// alarm fires at elapsedRealtime plus 105000 ms.
			now.setTimeInMillis(SystemClock.elapsedRealtime());
			now.add(Calendar.SECOND,delaytime );
			AlarmManager mAlarmCtrlManager = (AlarmManager) m_com
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(m_com.getApplicationContext(), idx,
					i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mAlarmCtrlManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,now.getTimeInMillis(), mPendingIntent);
			
			Log.v("MainStadyService","生成推送  time"+ delaytime + " text:" +txt+ " id:" + idx);
		}
	}
	
	public static void pushBeg()
	{
		try{
			clearPush();

			ArrayList<PushData> pushs = getPushData();Log.v("col","try to localPush.pushBeg() 1" + pushs);
			if(pushs!=null && !pushs.isEmpty())
			{
				Log.v("col","try to localPush.pushBeg() 2" );
				long sNow =  (new Date()).getTime()/1000;
				for(int i=0;i<pushs.size();i++)
				{
					PushData pd = pushs.get(i);
					Log.v("MainStadyService","当前手机时间  " + Long.toString(sNow)+"当前队列时间 " + Long.toString(pd.iPushTime)+"队列内容 "+pd.sPushTxt);
					// Entry times are epoch seconds, so an entry due 100 s from now gives 100.
					// Past entries are skipped but still use up their index as a request code.
					long Inow = pd.iPushTime-sNow;
					if(Inow>0)
					{
						push((int)Inow, pd.sPushTxt,i);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public static void pushClear()
	{
		try{
			clearPush();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
