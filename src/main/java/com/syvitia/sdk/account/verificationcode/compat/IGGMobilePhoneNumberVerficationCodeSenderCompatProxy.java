/*
 * Only declares the four getters; whatever implements it decides where the session key, game id,
 * secret key and HTTPS choice come from.
 */
package com.syvitia.sdk.account.verificationcode.compat;

/** Gives the phone code sender the session key, game id, secret key and whether the CGI API uses HTTPS. */
public interface IGGMobilePhoneNumberVerficationCodeSenderCompatProxy {
    String getAccesskey();

    String getGameId();

    String getSecretKey();

    boolean isCGIApiUseHttps();
}
