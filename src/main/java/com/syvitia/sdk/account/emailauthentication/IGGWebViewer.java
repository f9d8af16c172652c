/*
 * A dialog that shows one web page with a progress bar and an optional close button, and reports
 * every dismissal to an IGGWebViewerListener. The views are found and set up, and the URL is
 * loaded, only in onCreate, which runs on the first show, so callers must set the URL, close icon
 * and listener before that. Links with the iggsdk scheme are caught: one addressed to
 * account.emailauthentication with path close_actived_dialog dismisses the dialog, other iggsdk
 * links are dropped, and every other URL loads inside the same web view.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;

public class IGGWebViewer extends Dialog implements View.OnClickListener {

    private static final String TAG = "IGGWebViewer";

    public interface IGGWebViewerListener {
        void onClose();
    }

    private IGGWebViewerListener listener;

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    /**
     * An Android View visibility constant for the close button layout; 0 is VISIBLE.
     */
    private int closeIconVisible = 0;
    private ImageView closeIcon;
    /**
     * The default icon, kept whenever a caller's id cannot be found.
     */
    private int closeIconResId = R.drawable.webviewer_close;
    private RelativeLayout closeButtonLayout;

    public IGGWebViewer(@NonNull Context context) {
        super(context);
    }

    public IGGWebViewer(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IGGWebViewer(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        // The whole rl_back layout takes the click, not just the icon inside it.
        if (v.getId() == R.id.rl_back) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);

        // 需要在显示出来前就得到layout里控件的id
        closeButtonLayout = (RelativeLayout) findViewById(R.id.rl_back);
        closeIcon = (ImageView) findViewById(R.id.iv_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_content_load_progress);
        webView = (WebView) findViewById(R.id.wv_auth_content);

        // 初始化关闭按钮
        closeButtonLayout.setVisibility(closeIconVisible);
        closeIcon.setBackgroundResource(closeIconResId);
        closeButtonLayout.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("iggsdk")) {
                    if (uri.getAuthority().equals("account.emailauthentication")) {
                        // Slashes are removed, so both "/close_actived_dialog" and
                        // "close_actived_dialog/" match.
                        String path = uri.getPath().replace("/", "");
                        if (path.equals("close_actived_dialog")) {
                            dismiss();
                        }
                    }
                } else {
                    // The URL is loaded in this view and true is returned, so navigation stays
                    // inside the dialog and is not handed to another app.
                    view.loadUrl(url);
                }
                // This always returns true, so an iggsdk link that does not match is dropped
                // without loading.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden when loading reaches 100 and shown again when a later load
                // reports less than 100.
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
        // Every dismissal, whether from the close button, a cancel or the close link, comes
        // through here, so listener.onClose runs once for each dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null){
                    listener.onClose();
                }
            }
        });
        // The URL is loaded only here, so it must be set before the first show; changing it later
        // does not reload the page.
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setCloseIconResId(int closeIconResId) {
        try {
            // This only tests the id: getDrawable throws for an unknown resource id, and the
            // previous id is then kept.
            getContext().getResources().getDrawable(closeIconResId);
            this.closeIconResId = closeIconResId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseIconVisible(int closeIconVisible) {
        // Read only in onCreate, so a change made after the first show does not reach the button
        // already on screen.
        this.closeIconVisible = closeIconVisible;
    }

    public void setIGGWebViewerListener(IGGWebViewerListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
