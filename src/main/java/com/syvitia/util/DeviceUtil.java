/*
 * Static helpers that each read one fact from the Android framework or Play services and fall back
 * to a fixed value instead of throwing: "", 0, "none" or false. The advertising id is the one
 * asynchronous path, going from a worker thread back to the main looper; everything else runs
 * synchronously on the caller's thread.
 */
package com.syvitia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.IGGSDK;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Device and app facts that the game and the SDK read.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public interface getAdvertisingIdListener {
        void onRequestFinished(String gaid);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The advertising id of the SDK's application, read on a thread of its own (Play services
     * refuses the main thread) and handed to the listener on the main thread; "" when there is
     * none.
     */
    public static void getAdvertisingId(final getAdvertisingIdListener listener) {
        // The context comes from IGGSDK, so the SDK must be set up before this is called.
        final Context context = IGGSDK.sharedInstance().getApplication();
        // The handler is bound to the main looper, so the result reaches the main thread whichever
        // thread made the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new thread is started on each call, and nothing here caches the id, so every call asks
        // Play services again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = "";
                try {
                    AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        gaid = info.getId();
                    }
                } catch (IOException e) {
                    // After an IOException is logged, the listener still gets "", so it is called
                    // exactly once.
                    Log.e(TAG, "advertising id", e);
                }
                // A final copy for the inner Runnable, since gaid is reassigned.
                final String result = gaid;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Play services' advertising id info, or null when Play services is missing or can't give it.
     * Blocks, so it must not run on the main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // IOException is rethrown to the caller; every other failure, such as Play services
            // being absent, is logged and turned into null.
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "advertising id info", e);
            return null;
        }
    }

    /**
     * Flags of 0 ask only for the basic package info; a failed name lookup gives null, which the
     * version getters turn into their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's versionName, or "" when it has none. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode, or 0 when it can't be read. */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The screen's size in pixels, as "width*height". */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 screen, for example, gives "1080*1920"; the values follow the current
        // orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** "wifi", "mobile" (or the mobile subtype's name), or "none" without a connection. */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String subtype = info.getSubtypeName();
        // Every non-Wi-Fi type ends here; subtype "LTE", for example, gives "lte", and an empty
        // subtype gives "mobile".
        return subtype == null || subtype.isEmpty() ? "mobile" : subtype.toLowerCase(Locale.US);
    }

    /**
     * The country of the SIM, else of the network, else of the device's locale; never null.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = "";
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            // Telephony codes come in lowercase, such as "us", while the locale gives uppercase,
            // such as "US", so the case depends on which source answered.
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // The locale's country can itself be empty, in which case "" is returned.
        return country == null ? "" : country;
    }

    /** Whether one of the app's processes is running. */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // startsWith also matches processes named with a package:suffix form, so any of
                // the app's extra processes counts as running.
                if (process.processName.startsWith(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
