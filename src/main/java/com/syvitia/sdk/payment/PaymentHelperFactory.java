/*
 * Holds no state; each call to create builds a new helper.
 */
package com.syvitia.sdk.payment;

import com.android.trivialdrives.util.IabHelper;
import com.syvitia.sdk.IGGSDKConstant;

/**
 * Makes the store's billing helper for a payment type; the caller sets its context and key.
 */
public class PaymentHelperFactory {
    public static IabHelper create(IGGSDKConstant.PaymentType paymentType) {
        // The payment type does not change what is built: every type gets a plain IabHelper.
        return new IabHelper();
    }
}
