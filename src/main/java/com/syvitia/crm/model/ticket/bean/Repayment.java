/*
 * Groups refund PayItem lists by platform into an android list and an amazonmobile list. Each is
 * null until set and is handed out by reference through its getter.
 */
package com.syvitia.crm.model.ticket.bean;

import java.util.List;

/**
 * 退款列表
 */
public class Repayment {
    //安卓
    private List<PayItem> android;
    //亚马逊
    private List<PayItem> amazonmobile;

    public List<PayItem> getAmazonmobile() {
        return amazonmobile;
    }

    public List<PayItem> getAndroid() {
        return android;
    }

    public void setAmazonmobile(List<PayItem> amazonmobile) {
        this.amazonmobile = amazonmobile;
    }

    public void setAndroid(List<PayItem> android) {
        this.android = android;
    }
}
