/*
 * Models the reply to a ticket submission: an id, plus an automatic response and its format.
 * Gson's SerializedName maps the snake_case JSON keys onto the camelCase fields.
 */
package com.syvitia.crm.model.ticket.bean;

import com.google.gson.annotations.SerializedName;

public class CommitTicketRepose {
    /**
     * Has no annotation, so Gson reads it from the key id.
     */
    private String id;
    @SerializedName("auto_response")
    private String autoResponse;
    @SerializedName("auto_response_format")
    private String autoResponseFormat;

    public String getAutoResponse() {
        return autoResponse;
    }

    public String getAutoResponseFormat() {
        return autoResponseFormat;
    }

    public String getId() {
        return id;
    }

    public void setAutoResponse(String autoResponse) {
        this.autoResponse = autoResponse;
    }

    public void setAutoResponseFormat(String autoResponseFormat) {
        this.autoResponseFormat = autoResponseFormat;
    }

    public void setId(String id) {
        this.id = id;
    }

}
