/*
 * initialize returns a provider, so calls can be chained, or a different instance can be returned.
 */
package com.syvitia.sdk.push;

/**
 * A push provider (GCM, ADM, GeTui): registers this device for the IGG id with the push server,
 * and removes it again.
 */
public interface IIGGPushNotification {
    IIGGPushNotification initialize(String iggId);

    boolean isSupported();

    void uninitialize();

    void onDestroy();
}
