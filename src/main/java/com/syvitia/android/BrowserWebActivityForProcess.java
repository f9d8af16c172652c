/*
 * Opens BrowserWebActivityForProcess from an Activity. It passes the caller's orientation as an
 * extra, and the second form also passes a URL and notice JSON. It then replaces the default
 * transition with a push-from-bottom and fade-out animation.
 */
package com.syvitia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.wegamers.sns.sdk.R;

public class BrowserWebActivityForProcess extends BrowserWebActivity {

	static void startBrowserWebActivity(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserWebActivityForProcess.class);
		// Callers must pass an Activity, because the orientation lookup and
		// overridePendingTransition need one; any other Context makes this cast throw
		// ClassCastException.
		Activity ac = (Activity) context;
		intent.putExtra("extras_activity",
				WeGamersUtil.getActivityOrientation(ac));
		context.startActivity(intent);
		ac.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
	}

	static void startBrowserWebActivity(Context context, String url, String noticeJson) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserWebActivityForProcess.class);
		Activity ac = (Activity) context;
		intent.putExtra("extras_activity",
				WeGamersUtil.getActivityOrientation(ac));
		intent.putExtra("extras_sns_url", url);
		intent.putExtra("extras_notice_json", noticeJson);
		context.startActivity(intent);
		ac.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
	}
}
