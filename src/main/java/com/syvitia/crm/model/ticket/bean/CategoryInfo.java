/*
 * Read-only result of a category lookup; the SerializedName annotations map the snake_case JSON
 * keys to these fields, and either getter returns null when its key was absent.
 */
package com.syvitia.crm.model.ticket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A ticket category's related FAQ ids and the fields of its form.
 */
public class CategoryInfo {
    @SerializedName("faq_ids")
    private int[] faqIds;
    @SerializedName("form_fields")
    private ArrayList<FormItem> formFields;

    public int[] getFaqIds() {
        return faqIds;
    }

    public ArrayList<FormItem> getFormFields() {
        return formFields;
    }
}
