package com.garbelix.util;

import android.content.Context;

/**
 * Device and app facts that the game and the SDK read.
 */
public class DeviceUtil {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
