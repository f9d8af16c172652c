/*
 * Holds the server-assigned id of a new reply as a long; 0 when absent.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * The id of a new reply message: {"id":7}.
 */
public class ReplyId {
    private long id;

    public long getId() {
        return id;
    }
}
