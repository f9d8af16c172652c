/*
 * Read-only ticket detail from JSON, joining the ticket's state, the form it was opened with, an
 * automatic response and the first chat messages.
 */
package com.syvitia.crm.model.ticket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A ticket with its form and its latest chat contents (context).
 */
public class TicketDetail {
    private String id;
    private String state;
    @SerializedName("confirm_state")
    private int confirmState;
    @SerializedName("auto_response")
    private String autoResponse;
    @SerializedName("form_fields")
    private ArrayList<FormItem> formFields;
    private long time;
    /**
     * Starts as an empty list, so when the object is built by its constructor and context is
     * absent, getContext gives an empty list rather than null.
     */
    private ArrayList<TicketChatContent> context = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public String getAutoResponse() {
        return autoResponse;
    }

    public ArrayList<FormItem> getFormFields() {
        return formFields;
    }

    public long getTime() {
        return time;
    }

    public ArrayList<TicketChatContent> getContext() {
        return context;
    }
}
