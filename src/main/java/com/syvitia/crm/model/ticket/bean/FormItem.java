/*
 * Form field sent by the server and returned to it with value filled in; value is the only field
 * with a setter.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * A field of a ticket form (type text, textarea, hidden, datetime, select or file). The form sends
 * its fields back, values filled in, as the form_data of a new ticket.
 */
public class FormItem {
    private String id;
    private String title;
    private String tips;
    private String type;
    /**
     * filter and options stay null when the JSON omits them.
     */
    private String[] filter;
    private String[] options;
    private String value;
    /**
     * 0 when the JSON omits it.
     */
    private int maxsize;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    public String[] getFilter() {
        return filter;
    }

    public String[] getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }

    /**
     * Overwrites any default the server sent in value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getMaxsize() {
        return maxsize;
    }
}
