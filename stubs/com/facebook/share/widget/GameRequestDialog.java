/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the game request dialog. Its
 * result carries the request id in the "request" extra.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.ResultDialog;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends ResultDialog<GameRequestContent, GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 64210;
    private static final String ACTION = "com.facebook.GAME_REQUEST";

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, ACTION);
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, GameRequestContent content) {
        // The content is ignored in this stub; the Facebook SDK sends its message and recipients
        // with the request.
        start(activity, REQUEST_CODE, ACTION);
    }

    @Override
    protected Result result(Intent data) {
        return new Result(data == null ? null : data.getStringExtra("request"));
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
