/*
 * Gson fills these public fields from the notice JSON, which includes the notice extra that
 * BrowserWebActivity parses.
 */
package com.syvitia.android.core.model;

/** A community notice: its text and image for the notice dialog, and the page it opens. */
public class NoticeModel {
    public String msgId;
    public String content;
    public String imgUrl;
    public String targetUrl;
    public String additional;
}
