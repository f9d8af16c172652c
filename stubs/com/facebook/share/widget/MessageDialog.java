/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the Messenger share dialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.ResultDialog;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog extends ResultDialog<ShareLinkContent, Sharer.Result> {
    public static final int REQUEST_CODE = 64208;

    public MessageDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.MESSAGE");
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
    }
}
