/*
 * A single callback hands back the purchase together with the integer code that its verification
 * produced.
 */
package com.bellebex;

import com.android.trivialdrives.util.Purchase;

/**
 * Told the pay server's answer to a purchase sent for verification.
 */
public interface VerifyFinishedListener {
    void onVerifyFinished(Purchase purchase, int code);
}
