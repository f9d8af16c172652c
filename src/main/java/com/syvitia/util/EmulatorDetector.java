/*
 * Decides whether the app runs on an emulator and hands the answer to a listener. A caller builds
 * it with with(), adds package names and the debug flag through the chained setters, then calls
 * detect(). detect() looks for "kaopu" or "kapou" in the build names, then for the generic
 * emulator markers, then for any added package that is installed. A Kaopu match also counts as an
 * emulator and skips the other checks. Nothing is cached: every detect() reads Build and the
 * package manager again.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the app runs on an emulator: from the build's names (the SDK emulator, Genymotion,
 * VirtualBox-based ones) or from an installed package that only an emulator brings (the names
 * given with addPackageName). The Kaopu emulator is told apart by its name in the build.
 */
public class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";

    public interface OnEmulatorDetectorListener {
        /**
         * isEmulator is true whenever isKapouEmulator is; the reverse does not hold.
         */
        void onResult(boolean isEmulator, boolean isKapouEmulator);
    }

    private final Context context;
    /**
     * Checked in the order added; duplicates are kept and only cost an extra lookup.
     */
    private final List<String> packageNames = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Checks at once and calls the listener on this thread. */
    public void detect(OnEmulatorDetectorListener listener) {
        boolean kapou = isKapou();
        // The || short-circuits, so the package lookups run only when no build marker matched.
        boolean emulator = kapou || hasEmulatorBuild() || hasEmulatorPackage();
        if (debug) {
            Log.d(TAG, "emulator=" + emulator + " kapou=" + kapou + " (" + Build.FINGERPRINT + ", " + Build.MODEL + ")");
        }
        listener.onResult(emulator, kapou);
    }

    private static boolean isKapou() {
        // Joining the four fields lets one contains() search all of them; Locale.US keeps
        // lower-casing independent of the device language.
        String names = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase(Locale.US);
        return names.contains("kaopu") || names.contains("kapou");
    }

    private static boolean hasEmulatorBuild() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.startsWith("sdk_gphone")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.HARDWARE.contains("vbox86");
    }

    private boolean hasEmulatorPackage() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that isn't installed,
                // so reaching the return means this package exists and the search ends at the
                // first one found; with no names added the result is false.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
