/*
 * Opens the password-reset web page in an IGGWebViewer, with only language and game id from a
 * compat proxy in the query string. The close-icon settings and the listener are copied into a new
 * viewer on every show, so they must be set before show. close dismisses the viewer only while it
 * is showing.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

public class IGGEmailPasswordRetrieveDialog {

    private static final String TAG = "EmailPasswordRetrieve";

    private Context context;

    private IGGEmailPasswordDialogCompatProxy compatProxy = new IGGEmailPasswordRetrieveDefaultCompatProxy();

    private IGGWebViewer webViewer;

    private IGGEmailPasswordDialogListener listener;

    /**
     * Holds an Android View visibility value; the default 0 is VISIBLE.
     */
    private int closeIconVisible;
    private int closeIconResId;

    public IGGEmailPasswordRetrieveDialog(Context context) {
        this.context = context;
    }

    public void close() {
        if (webViewer != null && webViewer.isShowing()) {
            webViewer.dismiss();
        }
    }

    public void setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setCompatProxy(IGGEmailPasswordDialogCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void setListener(IGGEmailPasswordDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A new viewer is built on every show, so language and game id are read at that moment.
        webViewer = new IGGWebViewer(context);
        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewer.setCancelable(true);
        // getAccessKey is never called here, so any key a custom proxy returns is left out of the
        // reset page's query.
        webViewer.setUrl("https://passport.example/game/reset_password.php?"
                + "lang=" + compatProxy.getLang()
                + "&gameid=" + compatProxy.getGameId());
        webViewer.setCloseIconVisible(closeIconVisible);
        webViewer.setCloseIconResId(closeIconResId);
        // Any dismissal of the viewer, from the button, a cancel or a page link, reaches the
        // listener once, if one was set.
        webViewer.setIGGWebViewerListener(new IGGWebViewer.IGGWebViewerListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        webViewer.show();
    }

}
