/*
 * Read-only ticket category parsed from JSON: numeric id, display name and key, with no setters.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * A ticket category: {"id":1,"name":"...","key":"..."}.
 */
public class Category {
    private int id;
    private String name;
    private String key;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
