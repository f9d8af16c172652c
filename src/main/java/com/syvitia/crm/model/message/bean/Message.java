/*
 * Holds a push message's code and ticket id; nothing in the class sets its fields, so only
 * reflective mapping such as JSON parsing can fill them.
 */
package com.syvitia.crm.model.message.bean;

/**
 * A support push message, {"code":101,"id":12}: codes 101 to 200 are support messages, the id is
 * the ticket's.
 */
public class Message {
    private int code;
    private int id;

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
}
