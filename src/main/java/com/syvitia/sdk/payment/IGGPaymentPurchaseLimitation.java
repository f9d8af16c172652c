/*
 * Each limit is a distinct bit, so a combined mask reads as User 1 plus Device 2, giving 3, and
 * None 0 means no limit.
 */
package com.syvitia.sdk.payment;

/**
 * Purchase limitations the items server reports, as bit flags; None is no flag.
 */
public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0),
    IGGPaymentPurchaseLimitationUser(1),
    IGGPaymentPurchaseLimitationDevice(2);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
