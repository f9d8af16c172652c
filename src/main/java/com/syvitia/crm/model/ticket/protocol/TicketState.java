/*
 * Ticket state values in capitalized form. TicketStateText matches them case-sensitively to pick
 * localized labels.
 */
package com.syvitia.crm.model.ticket.protocol;

/**
 * 工单状态
 */
public interface TicketState {

    String PENDING = "Pending";
    String PROCESSING = "Processing";
    String REPLIED = "Replied";
    String RESOLVED = "Resolved";
    String UNREPLIED = "Unreplied";
}
