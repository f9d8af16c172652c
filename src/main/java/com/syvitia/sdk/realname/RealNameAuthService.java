/*
 * Shows a full-screen dialog that loads a web page for real-name authentication, and queries the
 * authentication state over HTTP. showPanel creates a new panel on each call, stores it where
 * closePanel can dismiss it, and forwards every dismissal to the caller's listener. The panel's
 * WebView shows load progress on a progress bar, and its back button dismisses it.
 */
package com.syvitia.sdk.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.R;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;

import java.util.List;
import java.util.Map;

public class RealNameAuthService {

	private static final String TAG = "RealNameAuthService";

	private RealNameAuthPanel authPanel;

	private static final class RealNameAuthPanel extends Dialog implements
			View.OnClickListener {

		private RelativeLayout back;
		private WebView panelContent;
		private ProgressBar progressBar;

		public RealNameAuthPanel(Context context) {
			super(context);
		}

		public RealNameAuthPanel(Context context, int theme) {
			super(context, theme);
		}

		protected RealNameAuthPanel(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.rl_back) {
				this.dismiss();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.real_name_auth_panel);

			back = (RelativeLayout) findViewById(R.id.rl_back);
			progressBar = (ProgressBar) findViewById(R.id.pb_web_content_load_progress);
			panelContent = (WebView) findViewById(R.id.wv_auth_content);

			back.setOnClickListener(this);
			panelContent.setWebViewClient(new WebViewClient() {
				// Returning true after loading the URL into the same view keeps every clicked link
				// inside the panel instead of handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			panelContent.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the bar is hidden; any lower value shows it again and sets its
					// progress, so each later page load brings the bar back.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}

						progressBar.setProgress(newProgress);
					}

					super.onProgressChanged(view, newProgress);
				}
			});
			panelContent.loadUrl("https://www.baidu.com");
		}

		@Override
		protected void onStart() {
			super.onStart();
		}
	}

	/**
	 * 关闭实名注册窗口
	 */
	public void closePanel() {
		// Does nothing if no panel was ever shown or the last one is already dismissed.
		if (authPanel != null && authPanel.isShowing()) {
			authPanel.dismiss();
		}
	}

	/**
	 * 请求当前玩家的实名注册状态
	 * 
	 * @param listener
	 */
	public void requestState(final AuthStateListener listener) {
		// Sends a GET to the real-name URL with a 10000 ms timeout; the state passed on is always
		// State.UNAUTHORIZED, and only the error comes from the request.
		new IGGService().getRequest(
				IGGURLHelper.getRealNameAuthURL(), null, 10000,
				new IGGService.HeadersRequestListener() {

					@Override
					public void onHeadersRequestFinished(IGGError error,
							Map<String, List<String>> headers, String responseString) {
						Log.i(TAG, "sndLoad");
						if (listener != null) {
							listener.onResponse(State.UNAUTHORIZED, error);
						}
					}
				});
	}

	/**
	 * 弹出实名注册面板
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            实名注册面板的监听器
	 */
	public void showPanel(Context context, final AuthPanelListener listener) {
		// Each call replaces authPanel, so closePanel only reaches the most recently shown panel.
		authPanel = new RealNameAuthPanel(context, R.style.DialogFullScreen);
		authPanel.setCancelable(true);
		// onClose runs on every dismissal path: the back button, a cancel, or closePanel.
		authPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		authPanel.show();
	}
}
