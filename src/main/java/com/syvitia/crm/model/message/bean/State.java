/*
 * Holds the support object of the ping answer, null when the parsed JSON lacks it.
 */
package com.syvitia.crm.model.message.bean;

/**
 * The answer of /v1/ping: {"support":{"tickets":[...]}}.
 */
public class State {
    private Support support;

    public Support getSupport() {
        return support;
    }
}
