/*
 * Either field may be set, and Gson fills the public fields from the JSON.
 */
package com.syvitia.android.core.model;

/** What the service hands the SDK, as JSON, and posts on the EventBus: a notice or the red dot. */
public class MessageEvent {
    public NoticeModel noticeMsg;
    public boolean isHasNewMsg;
}
