/*
 * Implementers decide where each value comes from; this declares only three string getters.
 */
package com.syvitia.sdk.realname;

/**
 * Where IGGRealNameVerification takes the player's access key, IGG id and game id from.
 */
public interface IGGRealNameVerificationCompatProxy {
    String getAccessKey();

    String getGameId();

    String getIGGId();
}
