/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the share dialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.ResultDialog;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends ResultDialog<ShareLinkContent, Sharer.Result> {
    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.SHARE");
    }

    /** A link share needs a link. */
    public boolean canShow(ShareLinkContent content) {
        return content != null && content.getContentUrl() != null;
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
    }
}
