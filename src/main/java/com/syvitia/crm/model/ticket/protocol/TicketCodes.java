/*
 * Three int constants holding 0, 1 and 2, named only by their value.
 */
package com.syvitia.crm.model.ticket.protocol;

public interface TicketCodes {
    int CODE_ZERO = 0;
    int CODE_ONE = 1;
    int CODE_TWO = 2;
}
