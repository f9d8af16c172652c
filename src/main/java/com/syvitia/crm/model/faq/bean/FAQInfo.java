/*
 * An entry in a FAQ list whose shown text is its title.
 */
package com.syvitia.crm.model.faq.bean;

import com.syvitia.crm.common.component.adapter.GeneralListAdapter;

import java.io.Serializable;

/**
 * A FAQ question: {"id":1,"title":"...","content":"..."}; lists may leave the content out.
 */
public class FAQInfo extends GeneralListAdapter.Item implements Serializable {
    private int id;
    private String title;
    /**
     * May be null for an entry that came from a list.
     */
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getTextContent() {
        // The adapter shows the title, so this works without the content.
        return title;
    }
}
