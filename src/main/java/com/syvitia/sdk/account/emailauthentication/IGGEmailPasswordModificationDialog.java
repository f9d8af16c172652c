/*
 * Opens the password-change web page in an IGGWebViewer, with the access key, game id and language
 * from a compat proxy in the query string. The close-icon settings and the listener are stored
 * first and copied into a new viewer on every show, so they must be set before show to take
 * effect. close dismisses the viewer only while it is showing.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

public class IGGEmailPasswordModificationDialog {

    private static final String TAG = "EmailPasswordModification";

    private Context context;

    private IGGEmailPasswordDialogCompatProxy compatProxy = new IGGEmailPasswordModificationDefaultCompatProxy();

    private IGGWebViewer webViewer;

    /**
     * Holds an Android View visibility value; the default 0 is VISIBLE, so the close button shows
     * unless this is changed.
     */
    private int closeIconVisible;
    /**
     * Stays 0 unless set; the viewer keeps its default icon when it cannot find a drawable for the
     * id it is given.
     */
    private int closeIconResId;
    private IGGEmailPasswordDialogListener listener;

    public IGGEmailPasswordModificationDialog(Context context) {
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
        // show builds a new viewer every time, so the proxy values, such as the session access
        // key, are read when show is called.
        webViewer = new IGGWebViewer(context);
        // This must run before the dialog's content is set, which happens in the viewer's onCreate
        // during show.
        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除dialog窗口的标题
        webViewer.setCancelable(true); // 设置dialog为可以被cancel
        // The values are joined without URL encoding, so they go into the query exactly as the
        // proxy returns them.
        webViewer.setUrl("https://passport.example/game/change_password.php?"
                + "signed_key=" + compatProxy.getAccessKey()
                + "&gameid=" + compatProxy.getGameId()
                + "&lang=" + compatProxy.getLang());
        webViewer.setCloseIconVisible(closeIconVisible);
        webViewer.setCloseIconResId(closeIconResId);
        // The viewer calls onClose from its dismiss listener, which covers the close button, a
        // cancel and the page's close link; it is passed on only if a listener was set.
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
