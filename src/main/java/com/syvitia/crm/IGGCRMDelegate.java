/*
 * The support module reads the player's ids, key, character details, device id and custom info
 * through these getters, each as a string.
 */
package com.syvitia.crm;

/**
 * What the support module asks the game about the player; SdkCrmDelegate answers from the SDK.
 */
public interface IGGCRMDelegate {
    String getGameId();

    String getServerId();

    String getIGGId();

    String getAccesskey();

    String getCharLevel();

    String getCharName();

    String getDeviceRegisterId();

    String getGameCustomInfo();
}
