/*
 * Stand-in for Google Cloud Messaging's client library (a push delivery service, not rebuilt): the
 * registration id that GCM gave this device, kept in the app's preferences ("" until registered).
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }
}
