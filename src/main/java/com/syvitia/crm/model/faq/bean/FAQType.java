/*
 * A FAQ category that the list adapter shows by its name.
 */
package com.syvitia.crm.model.faq.bean;

import com.syvitia.crm.common.component.adapter.GeneralListAdapter;

import java.io.Serializable;

/**
 * A FAQ category: {"id":1,"name":"..."}.
 */
public class FAQType extends GeneralListAdapter.Item implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTextContent() {
        // The category's name is the text shown in its list row.
        return name;
    }
}
