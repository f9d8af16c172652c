/*
 * Reads the advertising id through Play services, using the activity from col.getContext; any
 * failure is logged and becomes "".
 */
package com.syvitia.clashoflords2;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id. It blocks, so it is asked off the main thread; "" when Play
 * services can't give it.
 */
public class identifier {

    public static String getAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(col.getContext()).getId();
        } catch (Exception e) {
            Log.e("identifier", "getAdvertisingId " + e);
            return "";
        }
    }
}
