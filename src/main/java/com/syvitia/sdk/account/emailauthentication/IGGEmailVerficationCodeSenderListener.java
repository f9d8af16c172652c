/*
 * onSend receives an exception on failure and a result on success.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

/** Told how sending an e-mail verification code ended; the result (with its countdown) on success. */
public interface IGGEmailVerficationCodeSenderListener {
    void onSend(IGGException exception, IGGEmailVerficationCodeSenderResult result);
}
