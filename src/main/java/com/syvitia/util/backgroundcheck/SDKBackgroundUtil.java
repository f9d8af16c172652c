/*
 * Reports whether the app's process named after its package is running with foreground importance.
 */
package com.syvitia.util.backgroundcheck;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app that hosts the SDK is in the foreground.
 */
public class SDKBackgroundUtil {

    public static boolean isIGGSDKAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process with the package name decides; other processes of the app, or
                // no process list at all, give false.
                if (process.processName.equals(context.getPackageName())) {
                    // Only exact IMPORTANCE_FOREGROUND counts; visible or foreground-service
                    // importance reads as background.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
