package com.syvitia.libstatistics.c;

import android.content.Context;

/**
 * Stand-in for the statistics library's event: a subclass gives its body and adds to the header;
 * a_2 sends the header line and the body to the statistics server and reports the outcome.
 */
public abstract class a {

    protected abstract boolean isReportImmediately(Context ctx);

    protected abstract void success(Context ctx);

    protected abstract void addOtherHeadData(StringBuilder builder);

    protected abstract String getBody(Context ctx);

    public abstract void failed(Context ctx, String err);

    /** The header line and the body, or null when the event has no body. */
    public final String text(Context ctx, StringBuilder head) {
        String body = getBody(ctx);
        if (body == null) {
            return null;
        }
        addOtherHeadData(head);
        return head + "\n" + body;
    }

    public final boolean immediate(Context ctx) {
        return isReportImmediately(ctx);
    }

    /** Reports the outcome of sending: err is null on success. */
    public final void result(Context ctx, String err) {
        if (err == null) {
            success(ctx);
        } else {
            failed(ctx, err);
        }
    }
}
