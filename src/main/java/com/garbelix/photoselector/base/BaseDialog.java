package com.garbelix.photoselector.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Handle specific [BaseDialog] logic for different API Level
 *
 */
public class BaseDialog extends Dialog {

    private OnBackInvokedCallback onBackInvokedCallback;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    // Registered on each show and removed on dismiss, so back gestures reach this dialog only
    // while it is visible. Done in onStart and onStop so the show and dismiss listeners stay
    // free for callers.
    @SuppressLint("NewApi")
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Kept in a field so onStop unregisters this same instance.
            onBackInvokedCallback = () -> {
                if (!handleOnBackPressed()) {
                    super.onBackPressed();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    onBackInvokedCallback
            );
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (onBackInvokedCallback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
            }
        }
    }

    /**
     * Subclasses return true from handleOnBackPressed to consume back; otherwise the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Default false lets back close the dialog.
     */
    protected boolean handleOnBackPressed() {
        return false;
    }
}
