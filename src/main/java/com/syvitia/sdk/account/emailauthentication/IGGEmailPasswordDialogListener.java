/*
 * Implementers get no details about which page closed or why.
 */
package com.syvitia.sdk.account.emailauthentication;

/** Told when a password page is closed. */
public interface IGGEmailPasswordDialogListener {
    void onClose();
}
