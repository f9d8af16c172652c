/*
 * Holds an event's name and time, to be sent as JSON.
 */
package com.syvitia.crm.model.appevent.bean;

/**
 * An in-app event sent as JSON: {"name":"tap.help","timestamp":"1700000000"}.
 */
public class AppEvent {
    private String name;
    /**
     * Kept as a string of seconds, the same form it takes in the JSON.
     */
    private String timestamp;

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
