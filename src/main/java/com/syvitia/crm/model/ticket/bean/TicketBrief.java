/*
 * List entry of a ticket filled from JSON; state and hasNewState are the only fields callers can
 * change afterwards.
 */
package com.syvitia.crm.model.ticket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A ticket in the list: {"id":"12","state":"Pending","confirm_state":0,"category_name":"...",
 * "time":1700000000} (time in seconds). hasNewState is only kept on the device.
 */
public class TicketBrief {
    private String id;
    private String state;
    @SerializedName("confirm_state")
    private int confirmState;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * Seconds, so 1700000000 becomes 1700000000000 ms for java.util.Date.
     */
    private long time;
    /**
     * Transient, so Gson neither reads nor writes it; after parsing it is false until
     * setHasNewState changes it.
     */
    private transient boolean hasNewState;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasNewState() {
        return hasNewState;
    }

    public void setHasNewState(boolean hasNewState) {
        this.hasNewState = hasNewState;
    }
}
