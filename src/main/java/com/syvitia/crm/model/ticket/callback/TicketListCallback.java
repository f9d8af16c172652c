/*
 * Callback of the ticket list: onResult carries the TicketBrief entries, onError the exception
 * behind a failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * The player's tickets, or the failure with its cause.
 */
public interface TicketListCallback {
    void onResult(IGGException error, ArrayList<TicketBrief> result);

    void onError(IGGException error, Exception ex);
}
