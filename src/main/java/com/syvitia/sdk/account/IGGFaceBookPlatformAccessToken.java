/*
 * Pairs a Facebook user id with its token string.
 */
package com.syvitia.sdk.account;

/** A Facebook user id with the access token the game got for it. */
public interface IGGFaceBookPlatformAccessToken {
    String getUserID();

    String getTokenString();
}
