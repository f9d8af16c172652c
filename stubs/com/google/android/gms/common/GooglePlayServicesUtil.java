/*
 * Stand-in for Google Play services (a device service, not rebuilt): the device is taken to have
 * it.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
