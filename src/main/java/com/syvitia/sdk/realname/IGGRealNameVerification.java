/*
 * Opens a full-screen web page for real-name verification and asks a service for the verification
 * state, using an access key, IGG id and game id from a replaceable credentials proxy. showPanel
 * builds a dialog, ties its dismissal to the caller's onClose, and passes the credentials to the
 * dialog. The dialog stores them and shows itself, and it builds the page URL only in its
 * onCreate. Only the most recently opened dialog is kept, so closePanel acts on that one.
 */
package com.syvitia.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;
import com.syvitia.sdk.service.IGGRealNameVerificationService;

public class IGGRealNameVerification {
    private static final String TAG = "RealNameVerification";

    /**
     * Starts as DefaultCompatProxy and is read when showPanel or requestState runs, so a
     * replacement takes effect only for later calls.
     */
    private IGGRealNameVerificationCompatProxy compatProxy;

    /**
     * Holds only the last dialog made by showPanel, so an earlier dialog left open by a second
     * call can no longer be reached by closePanel.
     */
    private VerificationDialog panel;

    public IGGRealNameVerification() {
        this.compatProxy = new DefaultCompatProxy();
    }

    /**
     * 关闭实名认证面板
     */
    public void closePanel() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    /**
     * 请求实名认证结果
     * @param listener
     */
    public void requestState(IGGVerificationStateListener listener) {
        // A new service object is made for each call.
        IGGRealNameVerificationService service = new IGGRealNameVerificationService();
        service.requestState(compatProxy.getAccessKey(), compatProxy.getIGGId(), compatProxy.getGameId(), listener);
    }

    public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy proxy) {
        this.compatProxy = proxy;
    }

    /**
     * 打开实名认证页面
     * @param context
     * @param listener
     */
    public void showPanel(Context context, final IGGVerificationPanelListener listener) {

        // The one-argument constructor casts context to Activity, so passing any other kind of
        // Context throws ClassCastException here.
        panel = new VerificationDialog(context);
        // Must come before startVerification, because show() runs onCreate, which sets the content
        // view, and a window feature requested after content is set throws.
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        // Fires for every dismissal: a tap on the back layout, the back key (the dialog is
        // cancelable), or closePanel.
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        panel.startVerification(compatProxy.getAccessKey(), compatProxy.getIGGId(), compatProxy.getGameId());
    }

    private static final class VerificationDialog  extends Dialog implements View.OnClickListener {

        public VerificationDialog(Context context) {
            // android.R.style.Theme makes the dialog fill the screen, and only this constructor
            // sets the owner activity.
            super(context, android.R.style.Theme);
            this.setOwnerActivity((Activity) context);
        }

        public VerificationDialog(Context context, int theme) {
            super(context, theme);
        }

        protected VerificationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        private WebView webView;

        private ProgressBar progressBar;

        private RelativeLayout backLayout;

        private String accessKey;
        private String iggId;
        private String gameId;

        public void startVerification(String accessKey, String iggId, String gameId) {
            this.accessKey = accessKey;
            this.iggId = iggId;
            this.gameId = gameId;
            // On first display, show() triggers onCreate, which reads these three fields to build
            // the URL, so they must be assigned before it.
            show();
        }

        @Override
        public void onClick(View v) {
            if(v.getId()== R.id.rl_back) {
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.real_name_verification_panel);
            backLayout = (RelativeLayout) findViewById(R.id.rl_back);
            progressBar = (ProgressBar)findViewById(R.id.pb_web_content_load_progress);
            webView = (WebView)findViewById(R.id.wv_auth_content);

            backLayout.setOnClickListener(this);

            // Returning true after loadUrl keeps every link the page follows inside this WebView
            // instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; any lower value shows it again if it was hidden,
                    // so a later page load shows progress once more.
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

            webView.loadUrl("https://verify.example/cn/user?signed_key=" + accessKey + "&m_id=" + iggId + "&g_id="+ gameId);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }
    }

}
