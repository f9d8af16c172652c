/*
 * Static helpers the community SDK calls for the device and its process: screen mode, repeating
 * alarms that start a service, process and package identity, device model and brand, the first
 * IPv4 address, and orientation locking. Polling start and stop both build their PendingIntent
 * through pollingIntent, so a stop finds exactly the alarm a start set. Every method reads the
 * system afresh; the class keeps no state of its own.
 */
package com.syvitia.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device, process and scheduling helpers of the community SDK. */
public class WeGamersUtil {

    /** The address of the device on its network. */
    public static class P2PNetInfo {
        public String strIP;
    }

    /**
     * Whether the community runs in its own process (the ...ForProcess service and browser). It
     * runs in the game's process.
     */
    public static boolean isTryWeGamersProcess() {
        // Constant false, so callers always take the in-process path.
        return false;
    }

    public static void fullScreenImmersive(View view) {
        // Both system bars are hidden and the content is laid out beneath them; with
        // IMMERSIVE_STICKY a swipe shows the bars only briefly, and they hide again without the
        // flags being cleared.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static PendingIntent pollingIntent(Context context, Class<?> cls, String action, int flags) {
        Intent intent = new Intent(context, cls).setAction(action);
        // Request code 0, the component and the action together identify the PendingIntent, so one
        // cls and action always map to one alarm. FLAG_IMMUTABLE is added because recent Android
        // versions refuse a PendingIntent without a mutability flag.
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Starts the service with the action every seconds seconds, the first time after seconds. */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Multiplying by a long keeps large values from overflowing int: 3,000,000 seconds is
        // 3,000,000,000 ms, which is beyond Integer.MAX_VALUE.
        long interval = seconds * 1000L;
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so a tick that
        // falls due during sleep arrives on wake. Setting an alarm again for the same cls and
        // action replaces the earlier one instead of adding a second.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                pollingIntent(context, cls, action, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so stopping a service
        // that was never started does nothing.
        PendingIntent pendingIntent = pollingIntent(context, cls, action, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            // The PendingIntent is cancelled as well as the alarm, so a later FLAG_NO_CREATE
            // lookup returns null.
            pendingIntent.cancel();
        }
    }

    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // When the list is null or lacks this pid, the package name is returned; it is also the
        // name of the app's default process.
        return context.getPackageName();
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** The first IPv4 address of the device that is not the loopback; strIP is "" without one. */
    public static P2PNetInfo getNetWorkTypeIP(Context context) {
        // strIP starts as "", so every exit, including a failed one, returns a non-null address.
        P2PNetInfo info = new P2PNetInfo();
        info.strIP = "";
        try {
            // Interfaces and addresses are visited in the order the system lists them, so on a
            // device with several networks the first listed wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        info.strIP = address.getHostAddress();
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends the search, for example getNetworkInterfaces
            // returning null so that Collections.list throws.
            MLog.e("getNetWorkTypeIP", String.valueOf(e));
        }
        return info;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 tells the caller that no version could be read.
            return 0;
        }
    }

    /** The fixed orientation that keeps the activity's current one. */
    public static int getActivityOrientation(Activity activity) {
        // Any orientation other than landscape, undefined or square included, yields the portrait
        // lock.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }
}
