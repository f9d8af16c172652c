/*
 * Facade whose static and instance methods all forward to IGGGCMPushNotification.sharedInstance(),
 * which makes the GCM implementation the current push handler.
 */
package com.syvitia.sdk.push;

public class IGGPushNotification {

	/**
	 * Gets the current IIGGPushNotification object
	 * @return
	 */
	public static IIGGPushNotification getCurrent() {
		return IGGGCMPushNotification.sharedInstance();
	}

	public static IIGGPushNotification sharedInstance() {
		return getCurrent();
	}

	public IIGGPushNotification initialize(String iggId) {
		return getCurrent().initialize(iggId);
	}

	public boolean isSupported() {
		return getCurrent().isSupported();
	}

	public void uninitialize() {
		getCurrent().uninitialize();
	}
}
