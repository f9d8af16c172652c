/*
 * Chat message of a ticket, parsed from JSON and also built or edited on the device through the
 * setters; the copy constructor and compareTo let callers duplicate a message and order a list of
 * them by time.
 */
package com.syvitia.crm.model.ticket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message of a ticket. type is the sender (user or cs), contentType text, image or pay
 * (a repayment with its amount, currency and rmid); time in seconds. Sorted oldest first.
 */
public class TicketChatContent implements Comparable<TicketChatContent> {
    private String id;
    private String type;
    private String name;
    private String content;
    @SerializedName("content_type")
    private String contentType;
    private long time;
    private String amount;
    private String currency;
    private int rmid;

    public TicketChatContent() {
    }

    /**
     * Field-by-field copy: the strings are shared but immutable, so changing the copy through its
     * setters leaves the original unchanged.
     */
    public TicketChatContent(TicketChatContent other) {
        id = other.id;
        type = other.type;
        name = other.name;
        content = other.content;
        contentType = other.contentType;
        time = other.time;
        amount = other.amount;
        currency = other.currency;
        rmid = other.rmid;
    }

    @Override
    public int compareTo(TicketChatContent other) {
        // Long.compare avoids the overflow that subtracting and casting to int could cause; times
        // 50 and 100 give a negative result, so 50 sorts first, and equal times compare as 0
        // whatever the ids.
        return Long.compare(time, other.time);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getRmid() {
        return rmid;
    }
}
