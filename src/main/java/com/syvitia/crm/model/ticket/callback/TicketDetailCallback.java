/*
 * Callback of a ticket detail request: onResult carries the TicketDetail, onError the exception
 * behind a failure.
 */
package com.syvitia.crm.model.ticket.callback;

import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.sdk.error.IGGException;

/**
 * A ticket with its first chat contents, or the failure with its cause.
 */
public interface TicketDetailCallback {
    void onResult(IGGException error, TicketDetail result);

    void onError(IGGException error, Exception ex);
}
