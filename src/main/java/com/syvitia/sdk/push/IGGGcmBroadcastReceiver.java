/*
 * For each broadcast, searches the app's declared services for the first class extending
 * IGGGCMIntentService and enqueues the intent there. If no such class is found, the message is
 * logged and dropped.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Receives GCM's messages and hands each, as work, to the game's IGGGCMIntentService subclass
 * that the manifest declares.
 */
public class IGGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "IGGGcmBroadcastReceiver";
    /**
     * JobIntentService requires the same job id on every enqueue for a given service class, so
     * this value stays fixed.
     */
    public static final int JOB_ID = 10113;

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> service = messageService(context);
        if (service == null) {
            Log.e(TAG, "no IGGGCMIntentService subclass in the manifest");
            return;
        }
        JobIntentService.enqueueWork(context, service, JOB_ID, intent);
    }

    private static Class<?> messageService(Context context) {
        ServiceInfo[] services;
        try {
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // A manifest that declares no services yields a null array, which is treated as empty; the
        // scan is repeated on every broadcast.
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            try {
                // A declared class that cannot be loaded is logged and skipped, and the search
                // goes on to the next service.
                Class<?> type = Class.forName(info.name);
                if (IGGGCMIntentService.class.isAssignableFrom(type)) {
                    return type;
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no class " + info.name);
            }
        }
        return null;
    }
}
