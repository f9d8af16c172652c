package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGError;

/**
 * Interim shape of the push server's device service, so that the push providers compile; the push
 * issue writes the service itself. Until then every request answers that no device service is
 * there.
 */
public class IGGMobileDeviceService {

    public interface DeviceRegistrationListener {
        void onDeviceRegistrationFinished(IGGError error);
    }

    public interface messageMarkingListener {
        void onMessageMarkingFinished(IGGError error, boolean success);
    }

    public void registerDevice(String type, String registrationId, String iggId, String advertisingId,
            DeviceRegistrationListener listener) {
        listener.onDeviceRegistrationFinished(unavailable());
    }

    public void unregisterDevice(String registrationId, DeviceRegistrationListener listener) {
        listener.onDeviceRegistrationFinished(unavailable());
    }

    public void markMessage(String messageId, String state, messageMarkingListener listener) {
        listener.onMessageMarkingFinished(unavailable(), false);
    }

    private static IGGError unavailable() {
        return IGGError.businessError(new UnsupportedOperationException("no device service"));
    }
}
