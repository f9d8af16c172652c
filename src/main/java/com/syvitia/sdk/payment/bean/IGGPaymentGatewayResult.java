/*
 * Both fields start null and can only be filled through setters; no getters are declared here.
 */
package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.IGGPaymentDeliveryState;

/**
 * What the payment gateway delivered for a purchase: the item bought and the delivery state.
 */
public class IGGPaymentGatewayResult {
    private IGGPaymentDeliveryState deliveryState;
    private IGGGameItem item;

    public void setDeliveryState(IGGPaymentDeliveryState deliveryState) {
        this.deliveryState = deliveryState;
    }

    public void setItem(IGGGameItem item) {
        this.item = item;
    }
}
