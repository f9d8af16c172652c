/*
 * One getter, so a different source of the strategy can be plugged in.
 */
package com.syvitia.sdk.payment.google.translator;

import com.syvitia.sdk.IGGSDK;

/**
 * Tells IGGPayment which payment controller to create.
 */
public interface PaymentTranslator {
    IGGSDK.PaymentStrategy getPaymentStrategy();
}
