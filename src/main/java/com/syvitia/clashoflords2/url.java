/*
 * Opens links through a stored Activity and simulates a back-key press; init must be called before
 * openUrl.
 */
package com.syvitia.clashoflords2;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

public class url {
	
	private static Activity s_OpenglActivity = null;

	public static void init(Activity openglActivity){
		s_OpenglActivity = openglActivity;
	}
	
	public static void openUrl(String url) {
		if (url.startsWith("market://")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			s_OpenglActivity.startActivity(intent);
		}
		else if (url.startsWith("mailto:")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			s_OpenglActivity.startActivity(intent);
		}
		else{
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	    	s_OpenglActivity.startActivity(intent);
		}    
    }
	
	public static void postMessageBack(){
		// Instrumentation's sync key methods block until the event is handled and must not be
		// called from the main thread.
		new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
		Log.d("postMessageDo", "postMessageDo do --------------------------------");
	}
}
