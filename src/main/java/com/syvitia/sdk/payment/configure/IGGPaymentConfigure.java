/*
 * A lazily created singleton; because sharedInstance is synchronized, concurrent first calls share
 * one object.
 */
package com.syvitia.sdk.payment.configure;

/**
 * The payment's settings: whether the items list is shown with the store's own prices.
 */
public class IGGPaymentConfigure {
    private static IGGPaymentConfigure instance;

    /**
     * Defaults to true, and nothing in this class changes it.
     */
    private boolean getGooglePlayPrice = true;

    private IGGPaymentConfigure() {
    }

    public static synchronized IGGPaymentConfigure sharedInstance() {
        if (instance == null) {
            instance = new IGGPaymentConfigure();
        }
        return instance;
    }

    public boolean isGetGooglePlayPrice() {
        return getGooglePlayPrice;
    }
}
