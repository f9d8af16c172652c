/*
 * Stand-in for Amazon Device Messaging (a push delivery service, not rebuilt): this device has no
 * ADM, so it is not supported and never gets a registration id.
 */
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    public ADM(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }

    public void startUnregister() {
    }
}
