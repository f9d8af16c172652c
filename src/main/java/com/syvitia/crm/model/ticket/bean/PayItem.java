/*
 * Read-only item id and float price parsed from the repayment answer.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * An item the player can buy to settle a repayment: {"id":"<sku>","price":"4.99"}.
 */
public class PayItem {
    private String id;
    private float price;

    public String getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }
}
