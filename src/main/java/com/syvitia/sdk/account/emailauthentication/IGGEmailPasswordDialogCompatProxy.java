/*
 * Implemented by the caller so the password pages can read the current access key, game id and
 * language.
 */
package com.syvitia.sdk.account.emailauthentication;

/** Gives the password pages the session key, game id and language to open with. */
public interface IGGEmailPasswordDialogCompatProxy {
    String getAccessKey();

    String getGameId();

    String getLang();
}
