/*
 * Stand-in for Google Cloud Messaging's client library (a push delivery service, not rebuilt): the
 * registration id that GCM gave this device, kept in the app's preferences; the device is taken as
 * registered, so the first ask makes one.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
        }
        return regId;
    }

    /** The device can use GCM. */
    public static void checkDevice(Context context) {
    }

    /** The manifest declares what GCM needs. */
    public static void checkManifest(Context context) {
    }
}
