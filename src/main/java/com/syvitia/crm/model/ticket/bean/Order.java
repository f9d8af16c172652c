/*
 * Pairs one PayItem with a flag for whether it is paid; until set, the flag is false and the item
 * is null.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * 订单
 */
public class Order {

    //子项是否支付
    private boolean isPay;
    //子项数据数据
    private PayItem payItem;

    public PayItem getPayItem() {
        return payItem;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setPayItem(PayItem payItem) {
        this.payItem = payItem;
    }
}
