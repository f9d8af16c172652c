/*
 * Reports a click on a pushed discussion notice as one statistics event. onEvent wraps a
 * NoticeModel and passes it to a_2.a().a. getBody builds the event body as semicolon-separated
 * key=value pairs and stores the context. addOtherHeadData then uses that context to remove the
 * host app's version from the header and append ANDROID_SDK_VERTION, so getBody has to run first.
 */
package com.syvitia.android.agent;

import android.content.Context;

import com.syvitia.android.HttpCore;
import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.c.a;

/**
 * 用户交互数据
 */

public class TagPushDiscussionClickMsg extends a {
    private final String type = "PushDiscussionClickMsg";
    public NoticeModel model;
    public Context context;

    @Override
    protected boolean isReportImmediately(Context ctx) {
        // Returns true on every call, with no other condition.
        return true;
    }

    @Override
    protected void success(Context ctx) {
    }


    @Override
    protected void addOtherHeadData(StringBuilder builder) {
        if (builder == null) {
            return;
        }

        // replace the app version in the header with the SDK version
        int start = builder.toString().indexOf("version=");
        // Uses the context stored by getBody, so the removed span matches only the entry for this
        // app's version code.
        String temp = "version=" + WeGamersUtil.getVersionCode(context) + ";";
        int end = start + temp.length();
        builder.replace(start, end, "");
        builder.append("version=");
        builder.append(WegamersSDK.ANDROID_SDK_VERTION);
        builder.append(";");
    }

    @Override
    protected String getBody(Context ctx) {
        // Without a model there is no body, and the context is not stored either.
        if (model == null) {
            return null;
        }
        context = ctx;
        StringBuilder builder = new StringBuilder();
        builder.append("type=");
        builder.append(type);
        builder.append(";");
        builder.append("msgId=");
        builder.append(model.msgId);
        builder.append(";");

        builder.append("targetUrl=");
        builder.append(model.targetUrl);
        builder.append(";");

        builder.append("additional=");
        builder.append(model.additional);
        builder.append(";");

        builder.append("action=");
        builder.append("click");
        builder.append(";");

        // gameId is added only when a login model exists; otherwise the key is left out entirely.
        LoginModel loginModel = HttpCore.getLoginModel(ctx);
        if (loginModel != null) {
            builder.append("gameId=");
            builder.append(loginModel.gameId);
            builder.append(";");
        }

        builder.append("ip=");
        builder.append(WeGamersUtil.getNetWorkTypeIP(ctx).strIP);
        builder.append(";");

        builder.append("time=");
        builder.append(System.currentTimeMillis());
        builder.append(";");

        String body = builder.toString();
        MLog.d("getBody = "+body);
        return body;
    }

    @Override
    public void failed(Context ctx, String err) {

    }

    /**
     * Builds a fresh event for each call, holding the given notice, and passes it on. The context
     * is filled in later by getBody.
     */
    public static void onEvent(NoticeModel msg) {
        TagPushDiscussionClickMsg ev = new TagPushDiscussionClickMsg();
        ev.model = msg;
        com.syvitia.libstatistics.a_2.a().a(ev);
    }
}
