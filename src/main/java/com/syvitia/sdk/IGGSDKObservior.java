/*
 * Observers get each changed setting as a string key and a string value.
 */
package com.syvitia.sdk;

/**
 * Told when one of the SDK's settings changes (IGGSDK.addValueObservor).
 */
public interface IGGSDKObservior {
    void SDKValueChanged(String key, String value);
}
