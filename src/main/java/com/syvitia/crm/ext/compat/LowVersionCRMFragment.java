/*
 * Menu fragment that shows a CRM service page in a WebView, with a progress bar that hides once
 * loading finishes. The view is inflated once and reused on later onCreateView calls. The page
 * address comes from a template filled with the access key from the IGGCRM delegate and a device
 * string. JavaScript is switched on in every onResume and off in every onPause.
 */
package com.syvitia.crm.ext.compat;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.Locale;

public class LowVersionCRMFragment extends IGGBaseMenuFragment {
    private static final String URL_TEMPLATE = "https://goto-tw.game-portal.example/game/service/YOUR_GAME_ID?signed_key=%s&mobile=1&dev_ver=%s&game_ver=%s&l=%s&login";

    private ProgressBar progressBar;

    private View rootView = null;

    private WebView webView;

    @Override
    public String getTitle() {
        return "IGGCRM";
    }

    @Override
    public View getMenuView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached root keeps the existing WebView and its loaded page when the view
        // is requested again, so the page is not reloaded.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.low_version_crm_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_load_crm_content);

        webView = (WebView) rootView.findViewById(R.id.wv_crm_content);

        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded in this same WebView, and returning true tells WebView that
                // the host has handled the navigation itself.
                view.loadUrl(url);

                return true;

            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                IGGLogUtils.printInfo("progress:" + progress);
                // Progress runs from 0 to 100. The bar is hidden only when it reaches 100, and
                // this code never shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        String accesskey = IGGCRM.getIGGCRMDelegate().getAccesskey();

        // The placeholders are filled in this order: the access key, manufacturer, brand and model
        // joined with no separators, an empty game version, and the default locale's language
        // code.
        String url = String.format(URL_TEMPLATE, accesskey, Build.MANUFACTURER + Build.BRAND + Build.MODEL, "", Locale.getDefault().getLanguage());

        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.getSettings().setJavaScriptEnabled(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        webView.getSettings().setJavaScriptEnabled(true);

    }
}
