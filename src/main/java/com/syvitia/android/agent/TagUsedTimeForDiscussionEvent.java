/*
 * Reports, as one statistics event, a length value given to the constructor. getBody builds
 * semicolon-separated key=value pairs with the type, the length, an optional gameId, the network
 * IP and the current time, and it stores the context. addOtherHeadData uses that stored context to
 * remove the app's own version entry from the header and append ANDROID_SDK_VERTION, so getBody
 * must run before it.
 */
package com.syvitia.android.agent;

import android.content.Context;

import com.syvitia.android.HttpCore;
import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.c.a;

/**
 * 用户交互数据
 */

public class TagUsedTimeForDiscussionEvent extends a {
    private final String type = "UsedTimeForDiscussionEvent";
    /**
     * Sent unchanged as the "length" value; the constructor does no range check.
     */
    private long length;
    private Context context;

    public TagUsedTimeForDiscussionEvent(long length) {
        this.length = length;
    }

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
        String temp = "version=" + WeGamersUtil.getVersionCode(context) + ";";
        int end = start + temp.length();
        builder.replace(start, end, "");
        builder.append("version=");
        builder.append(WegamersSDK.ANDROID_SDK_VERTION);
        builder.append(";");
    }

    @Override
    protected String getBody(Context ctx) {
        // Stored so that addOtherHeadData can rebuild the app's version entry it has to remove.
        context = ctx;
        StringBuilder builder = new StringBuilder();
        builder.append("type=");
        builder.append(type);
        builder.append(";");

        builder.append("length=");
        builder.append(length);
        builder.append(";");

        // gameId is added only when a login model is found; otherwise the key is left out.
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
}
