/*
 * Stand-in for Play services' GCM client (a push delivery service, not rebuilt): registration
 * answers with the id that the GCM registrar stand-in keeps for this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        return GCMRegistrar.getRegistrationId(context);
    }

    public void close() {
    }
}
