/*
 * Derives a per-install device UUID from hardware identifiers and keeps it in shared preferences.
 * init must be called with the activity first, because the lookups read s_OpenglActivity.
 * deviceUuid returns the stored UUID when there is one. Otherwise getPhoneID tries getDeviceID,
 * then the Wi-Fi MAC, then the Android ID, and the first usable value is hashed into a name-based
 * UUID, with a random UUID as the fallback. The result is written back, so later calls return the
 * same value.
 */
package com.syvitia.clashoflords2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    private static  Activity s_OpenglActivity = null;



    public static String getDeviceID(){
        return null;
    }

    /**
     * Returns null when the secure Android ID is missing, is 8 characters or shorter, or equals
     * the fixed constant, so getPhoneID moves on.
     */
    public static String getAndroidID() {
        String androidid = null;
        String ALTERNATIVE_ANDROID_ID = "9774d56d682e549c";
        androidid = Settings.Secure.getString(s_OpenglActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidid== null || androidid.length()<=8 || ALTERNATIVE_ANDROID_ID.equals(androidid)){
            androidid = null;
            Log.d("getAndroidID","error");
        } else {
            Log.d("getAndroidID","seccess");
        }
        return androidid;
    }

    /**
     * The same identifier always yields the same UUID, because nameUUIDFromBytes hashes the UTF-8
     * bytes into a version 3 UUID. Only the random fallback differs between installs.
     */
    @SuppressWarnings("deprecation")
    public static UUID deviceUuid() {
        UUID deviceUuid = null;
        String determine_id = null;
        if (determine_id == null) {
            synchronized (DeviceUuidFactory.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = s_OpenglActivity.getSharedPreferences(PREFS_FILE, 0);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );

                    // A stored value takes precedence, so once written the UUID stays the same
                    // even if the hardware IDs change. UUID.fromString throws on a malformed
                    // stored string.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);
                    } else {
                        String androidId = getPhoneID();

                        // Use the phone ID (MAC address, else Android ID) if available,
                        // otherwise fall back on a random number which we store
                        // to a prefs file
                        try {
                            if (androidId != null) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));

                            } else {
                                deviceUuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, deviceUuid.toString() ).commit();
                    }
                }
            }
        }
        return deviceUuid;
    }

    public static UUID getDeviceUuid(){
        return  deviceUuid();
    }

    /**
     * Does nothing before init; otherwise turns Wi-Fi on if it is off.
     */
    public static void openWifi() {
        if(s_OpenglActivity != null) {
            WifiManager wifiManager = (WifiManager)s_OpenglActivity.getSystemService(Context.WIFI_SERVICE);
            if(!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * When there is no MAC and Wi-Fi is off, this turns Wi-Fi on and retries, blocking the calling
     * thread for up to about five seconds and leaving Wi-Fi enabled. If Wi-Fi was already on,
     * there is no retry.
     */
    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) s_OpenglActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddres = info.getMacAddress();
        if (macAddres == null) {
            //Hack to get an mac adres
            if (!wifi.isWifiEnabled()) {
                System.out.println("Mac is Null try to Get MacAddress");
                //If wifi is disabled enable it and retry
                wifi.setWifiEnabled(true);
                // Ten tries, with a 500 ms sleep after each failed try, which bounds the wait at
                // about 5000 ms.
                for (int i = 0; i < 10; i++) {
                    System.out.println("Try Times:" + i);
                    info = wifi.getConnectionInfo();
                    macAddres = info.getMacAddress();
                    if (macAddres != null) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null values, values of 8 characters or fewer, and the fixed placeholder are all reported
        // as null. A valid address is lowercased, so the same hardware always hashes to the same
        // UUID.
        if(macAddres== null || macAddres.length()<=8 || "02:00:00:00:00:00".equals(macAddres)){
            macAddres = null;
            Log.d("getLocalMacAddres","error");
        } else {
            Log.d("getLocalMacAddress","seccess");
            macAddres = macAddres.toLowerCase();
        }
        return macAddres;
    }

    /**
     * Returns the first non-null identifier in order: device ID, then MAC address, then Android
     * ID. Returns null if all three fail.
     */
    public static String getPhoneID(){
        String hardwareId = getDeviceID();
        if(hardwareId== null){
            hardwareId = getLocalMacAddress();
        }
        if(hardwareId==null){
            hardwareId = getAndroidID();
        }
        return hardwareId;
    }

    public static void init(Activity activity) { s_OpenglActivity = activity;
    }
}
