/*
 * Process-wide singleton that keeps at most one password-change dialog and one password-reset
 * dialog. Each dialog is reused while the same Context is passed in and replaced when a different
 * one arrives. Contexts are held through weak references, and every method is synchronized on the
 * single instance.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;

import java.lang.ref.WeakReference;

public class IGGEmailPasswordDialogManager {

    private static final String TAG = "EmailPasswordDialogManager";
    private static IGGEmailPasswordDialogManager instance;

    private IGGEmailPasswordModificationDialog modificationDialog;

    /**
     * Holds the context the current modification dialog was built with; on the next show it is
     * compared by identity to decide whether that dialog can be reused.
     */
    private WeakReference<Context> modificationContext;

    private IGGEmailPasswordRetrieveDialog retrieveDialog;

    private WeakReference<Context> retrieveContext;


    /**
     * The constructor is private, so sharedInstance is the only way to get an instance.
     */
    private IGGEmailPasswordDialogManager() {

    }

    /**
     * Get IGGEmailPasswordDialogManager sharedInstance
     *
     * @return IGGEmailPasswordDialogManager
     */
    public synchronized static IGGEmailPasswordDialogManager sharedInstance() {
        if (null == instance) {
            instance = new IGGEmailPasswordDialogManager();
        }
        return instance;
    }

    /**
     * 关闭当前的弹窗（如果有的话）
     */
    public synchronized void closeActivedDialog() {
        // Closes both dialogs; closing one that was never shown does nothing.
        closePasswordModificationDialog();
        closePasswordRetrieveDialog();
    }

    /**
     * Close password modification dialog
     */
    public synchronized void closePasswordModificationDialog() {
        if (modificationDialog != null) {
            modificationDialog.close();
            // The field is cleared so the next show builds a new dialog instead of reusing the
            // closed one.
            modificationDialog = null;
        }
    }

    /**
     * Close password retrieve dialog
     */
    public synchronized void closePasswordRetrieveDialog() {
        if (retrieveDialog != null) {
            retrieveDialog.close();
            retrieveDialog = null;
        }
    }

    /**
     * Display the password modification web page.
     */
    public synchronized void showPasswordModificationDialog(Context context, int visible) {
        // A new dialog is built when none exists or when the caller's context differs from the
        // stored one; otherwise the existing dialog is kept, and its show builds a fresh web
        // viewer.
        if (null == modificationDialog || modificationContext.get() != context) {
            closePasswordModificationDialog();
            modificationDialog = new IGGEmailPasswordModificationDialog(context);
            modificationContext = new WeakReference<>(context);
        }
        // visible is passed through and finally used as the visibility of the close button layout.
        modificationDialog.setCloseIconVisible(visible);
        modificationDialog.show();
    }
    /**
     * Display the password reset web page.
     */
    public synchronized void showPasswordRetrieveDialog(Context context, int visible) {
        // Follows the same reuse rule as the modification dialog, with its own separate fields.
        if (null == retrieveDialog || retrieveContext.get() != context) {
            closePasswordRetrieveDialog();
            retrieveDialog = new IGGEmailPasswordRetrieveDialog(context);
            retrieveContext = new WeakReference<>(context);
        }
        retrieveDialog.setCloseIconVisible(visible);
        retrieveDialog.show();
    }

}
