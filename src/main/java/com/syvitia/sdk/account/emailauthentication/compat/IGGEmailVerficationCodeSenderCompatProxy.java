/*
 * Implemented by the caller so e-mail verification can read the access key, game id and secret key
 * it signs with.
 */
package com.syvitia.sdk.account.emailauthentication.compat;

/** Gives the e-mail verification the session key, game id and secret key to sign with. */
public interface IGGEmailVerficationCodeSenderCompatProxy {
    String getAccesskey();

    String getGameId();

    String getSecretKey();
}
