package com.syvitia.crm.model.faq.bean;

import java.io.Serializable;

/**
 * A FAQ category: {"id":1,"name":"..."}.
 */
public class FAQType implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
