/*
 * Reads the SDK version string from a resource, through either a given context or the application
 * held by IGGSDK.
 */
package com.syvitia.util;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.R;

/**
 * The SDK's version, from the igg_sdk_services_version resource.
 */
public class VersionUtil {

    /** The version read through the SDK's application; "" before the SDK has one. */
    public static String getIGGSDKVersion() {
        Context context = IGGSDK.sharedInstance().getApplication();
        // Gives "" while IGGSDK has no application yet, instead of failing.
        return context == null ? "" : getIGGSDKVersion(context);
    }

    public static String getIGGSDKVersion(Context context) {
        return context.getString(R.string.igg_sdk_services_version);
    }
}
