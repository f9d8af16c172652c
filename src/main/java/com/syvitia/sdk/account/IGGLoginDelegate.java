/*
 * Implemented by the game; the result may be null.
 */
package com.syvitia.sdk.account;

/** Gives auto-login the Facebook token the game holds, or null when it has none. */
public interface IGGLoginDelegate {
    IGGFaceBookPlatformAccessToken thirdPlatformAccessToken();
}
