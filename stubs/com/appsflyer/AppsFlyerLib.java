/*
 * Stand-in for the AppsFlyer SDK (an analytics service, not rebuilt): each event is written to the
 * log under the tag "AppsFlyerLib".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logged; the real SDK sends events to AppsFlyer.
        Log.i("AppsFlyerLib", context.getPackageName() + " " + eventName + " " + eventValues);
    }
}
