/*
 * Asks IGGSDK on every call rather than caching the strategy, so a strategy changed later is
 * picked up.
 */
package com.syvitia.sdk.payment.google.translator;

import com.syvitia.sdk.IGGSDK;

/**
 * The strategy the SDK is set up with.
 */
public class DefaultPaymentTranslator implements PaymentTranslator {
    @Override
    public IGGSDK.PaymentStrategy getPaymentStrategy() {
        return IGGSDK.sharedInstance().getPaymentStrategy();
    }
}
