/*
 * Callback of a ticket submission; the result arrives as a list of CommitTicketRepose, and onError
 * carries the exception behind a failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * The new ticket's id and automatic response, or the failure with its cause.
 */
public interface CommitTicketCallback {
    void onResult(IGGException error, ArrayList<CommitTicketRepose> result);

    void onError(IGGException error, Exception ex);
}
