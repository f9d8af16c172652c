/*
 * Reads the device's Android id and Wi-Fi MAC address for the SDK's device register id. The
 * filtered getters pass the raw value to FilterAndroidId or FilterMacAddress only under STANDARD
 * and give "" when it is judged invalid; LEGACY returns what was read. A missing value is always
 * "" rather than null, so callers can concatenate the results without checks.
 */
package com.syvitia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.syvitia.sdk.IGGSDKConstant.DeviceIdStrategy;

/**
 * The device's own ids for the SDK's device register id. The STANDARD strategy drops the ids that
 * identify no device (FilterAndroidId, FilterMacAddress); LEGACY keeps them as read.
 */
public class DeviceWrapUtils {

    /** The Android id (this device's stand-in for its IMEI), or "". */
    public static String getFilterIMEI(Context context, DeviceIdStrategy strategy) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id gives "" under both strategies, while under LEGACY an id that STANDARD
        // rejects, such as one repeated character, comes back as read.
        if (androidId == null || (strategy == DeviceIdStrategy.STANDARD && FilterAndroidId.isInvalidAndroidId(androidId))) {
            return "";
        }
        return androidId;
    }

    /** The Wi-Fi MAC address, or "". */
    public static String getFilterLocalMacAddress(Context context, DeviceIdStrategy strategy) {
        String mac = getLocalMacAddress(context, strategy);
        // A missing address arrives here as "", which fails the MAC pattern, so STANDARD and
        // LEGACY both end with "" in that case.
        if (strategy == DeviceIdStrategy.STANDARD && FilterMacAddress.isInvalidMacAdress(mac)) {
            return "";
        }
        return mac;
    }

    /** The Wi-Fi MAC address as the system reports it, or "" when there is none. */
    public static String getLocalMacAddress(Context context, DeviceIdStrategy strategy) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each missing step (no Wi-Fi service, no connection info, no address) collapses to ""
        // below.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
