/*
 * With no accessors, its fields are reachable only reflectively, as by a JSON mapper.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * A ticket's evaluation: marks for the service and the solution, and a suggestion.
 */
public class TicketEvaluation {
    private int service;
    private int solution;
    private String suggestion;
}
