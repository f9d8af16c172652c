/*
 * Two static launchers build the Intent that carries the caller's orientation and, when given, a
 * page url and a notice's JSON; onCreate reads them back under the same extra keys. The web view
 * loads the given url, or the home url that HttpCore works out from the SDK params saved in the
 * preferences. The time kept in onCreate becomes the time-spent event in onDestroy. Back presses
 * walk the web view's history before the activity closes.
 */
package com.syvitia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.syvitia.android.agent.TagPushDiscussionClickMsg;
import com.syvitia.android.agent.TagUsedTimeForDiscussionEvent;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.a_2;
import com.syvitia.wegamers.sns.sdk.R;

/**
 * The community in a web view: the page of a notice, or the community's home. Opening it clears
 * the red dot of new mentions; a notice's opening and the time spent here are reported to the
 * statistics.
 */
public class BrowserWebActivity extends Activity {

	private WebView webView;
	private long startTime;

	/**
	 * Opens the community's home; a null context does nothing, and any other context must be an
	 * Activity because it is cast to one.
	 */
	static void startBrowserWebActivity(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserWebActivity.class);
		Activity ac = (Activity) context;
		// The caller's orientation is passed on so the page opens the same way round; without this
		// extra, onCreate falls back to unspecified.
		intent.putExtra("extras_activity",
				WeGamersUtil.getActivityOrientation(ac));
		context.startActivity(intent);
		// Slides in from the bottom; it must come after startActivity so that it applies to this
		// launch.
		ac.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
	}

	/**
	 * Works like the home launcher but adds the page url and the notice JSON, which onCreate
	 * reports as a notice click.
	 */
	static void startBrowserWebActivity(Context context, String url, String noticeJson) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserWebActivity.class);
		Activity ac = (Activity) context;
		intent.putExtra("extras_activity",
				WeGamersUtil.getActivityOrientation(ac));
		intent.putExtra("extras_sns_url", url);
		intent.putExtra("extras_notice_json", noticeJson);
		context.startActivity(intent);
		ac.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		setRequestedOrientation(getIntent().getIntExtra("extras_activity", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		webView = new WebView(this);
		// The community pages need JavaScript, and a plain WebViewClient keeps followed links
		// inside this view instead of handing them to an outside browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		WeGamersUtil.fullScreenImmersive(getWindow().getDecorView());

		// Defaults are used when nothing was saved; otherwise the JSON saved under key_params_json
		// replaces the whole object.
		WeGamersSDKParams params = new WeGamersSDKParams();
		String paramsJson = SharedPreferencesUtils.getStringPreference(this, "key_params_json", "");
		if (!TextUtils.isEmpty(paramsJson)) {
			params = new Gson().fromJson(paramsJson, WeGamersSDKParams.class);
		}
		HttpCore httpCore = new HttpCore();
		// getWebUrl below is read only after this init, which takes the server type and the
		// optional http url from the params.
		httpCore.init(this, params.getServerType(), params.getHttpUrl());
		String url = getIntent().getStringExtra("extras_sns_url");
		// A missing or empty url extra falls back to the community home.
		webView.loadUrl(TextUtils.isEmpty(url) ? httpCore.getWebUrl() : url);

		String noticeJson = getIntent().getStringExtra("extras_notice_json");
		if (!TextUtils.isEmpty(noticeJson)) {
			// Only a launch that carries a notice reports a notice click.
			TagPushDiscussionClickMsg.onEvent(new Gson().fromJson(noticeJson, NoticeModel.class));
		}
		// The stored red-dot data is cleared here, and the service that is running is told to
		// remove the dot as well.
		httpCore.removeReddotData();
		// The service class must match the one WeGamersUtil chose to run, either in this process
		// or in its own.
		Class<?> service = WeGamersUtil.isTryWeGamersProcess() ? WeGamersServiceForProcess.class : WeGamersService.class;
		startService(new Intent(this, service).setAction(WeGamersService.ACTION_REMOVE_RED));
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history, and only at its start does it close the
		// activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The milliseconds since onCreate are reported before the web view is destroyed.
		a_2.a().a(new TagUsedTimeForDiscussionEvent(System.currentTimeMillis() - startTime));
		webView.destroy();
		super.onDestroy();
	}
}
