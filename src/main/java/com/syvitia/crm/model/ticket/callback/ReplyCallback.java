/*
 * Callback of a reply with three outcomes: a ReplyId, a list of strings, or an error; each method
 * is abstract, so an implementer must handle all three.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * A reply's answer: the new message's id for text and image replies, the server's list for the
 * others (confirmation, evaluation), or the failure with its cause.
 */
public interface ReplyCallback {
    void onResult(IGGException error, ReplyId replyId);

    void onResult(IGGException error, ArrayList<String> result);

    void onError(IGGException error, Exception ex);
}
