/*
 * Read-only ticket status entry of the ping answer; the id stays a string, as it is sent in the
 * JSON.
 */
package com.syvitia.crm.model.message.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A ticket's state in the ping answer: {"id":"12","state":"Replied","confirm_state":0}.
 */
public class Ticket {
    private String id;
    private String state;
    /**
     * Maps confirm_state; 0 when the key is absent.
     */
    @SerializedName("confirm_state")
    private int confirmState;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getConfirmState() {
        return confirmState;
    }
}
