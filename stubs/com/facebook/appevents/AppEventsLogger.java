/*
 * Stand-in for the Facebook SDK's app events (an analytics service, not rebuilt): each event is
 * written to the log under the tag "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(packageName).append(' ').append(eventName);
        if (valueToSum != null) {
            line.append(" value=").append(valueToSum);
        }
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        // The event goes only to the log, unlike the SDK, which queues events and uploads them to
        // Facebook.
        Log.i("AppEventsLogger", line.toString());
    }
}
