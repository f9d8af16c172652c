/*
 * Callback of a chat page: onResult carries the messages, onError the exception behind a failure;
 * both also pass an IGGException.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.TicketChatContent;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * A ticket's chat contents, or the failure with its cause.
 */
public interface ChatContentCallback {
    void onResult(IGGException error, ArrayList<TicketChatContent> result);

    void onError(IGGException error, Exception ex);
}
