/*
 * The constant names must match the gateway's state string exactly, because the gateway reads them
 * with valueOf.
 */
package com.syvitia.sdk.payment;

/**
 * What the payment gateway did with a purchase it accepted: delivered it now, or found it
 * delivered before.
 */
public enum IGGPaymentDeliveryState {
    DELIVERED, DELIVERED_BEFORE
}
