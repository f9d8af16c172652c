/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a dialog of the Facebook app.
 * Showing it starts the Facebook app's activity for a result; the answer that comes back through
 * the activity's onActivityResult reaches the registered callback: RESULT_OK is a success, an
 * "error" extra an error, anything else a cancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class ResultDialog<CONTENT, RESULT> {
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;
    private final int requestCode;
    private final String action;

    protected ResultDialog(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        register(callbackManager, requestCode, callback, this);
    }

    /**
     * The content is ignored in this stub, so every share, message or request dialog opens the
     * same way; the Facebook SDK builds the dialog from the content.
     */
    public void show(CONTENT content) {
        start(activity, requestCode, action);
    }

    protected abstract RESULT result(Intent data);

    protected static void start(Activity activity, int requestCode, String action) {
        activity.startActivityForResult(new Intent(action).setPackage("com.facebook.katana"), requestCode);
    }

    protected static <R> void register(CallbackManager callbackManager, int requestCode, final FacebookCallback<R> callback,
            final ResultDialog<?, R> dialog) {
        ((CallbackManager.Registry) callbackManager).register(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(dialog.result(data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
