package com.syvitia.sdk.push;

/**
 * A push provider (GCM, ADM or GeTui): registration of this device and its removal.
 */
public interface IIGGPushNotification {
    IIGGPushNotification initialize(String iggId);

    boolean isSupported();

    void uninitialize();

    void onDestroy();
}
