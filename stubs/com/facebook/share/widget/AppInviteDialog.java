/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the app invite dialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.ResultDialog;

public class AppInviteDialog extends ResultDialog<Object, AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 64209;

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.APP_INVITE");
    }

    @Override
    protected Result result(Intent data) {
        return new Result();
    }

    public static final class Result {
    }
}
