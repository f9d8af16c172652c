/*
 * Wraps the ticket list of the ping answer; getTickets hands out the stored list itself, so
 * changes made by callers show here.
 */
package com.syvitia.crm.model.message.bean;

import java.util.ArrayList;

/**
 * The player's open tickets and their states.
 */
public class Support {
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
