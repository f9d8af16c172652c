/*
 * Judges whether a MAC address can identify a device, and filters "mac=" pairs by the same test.
 */
package com.syvitia.util;

import java.util.regex.Pattern;

/**
 * Tells MAC addresses that don't identify a device: malformed ones, the placeholder that Android
 * reports to apps since 6.0, and all-zero or all-one addresses.
 */
public class FilterMacAddress {

    private static final Pattern MAC = Pattern.compile("([0-9a-f]{2}:){5}[0-9a-f]{2}");

    public static boolean isInvalidMacAdress(String mac) {
        if (mac == null) {
            return true;
        }
        // Trimming and lower-casing first lets "AA:BB:CC:DD:EE:FF" match the pattern;
        // dash-separated or empty text fails it and counts as invalid.
        String value = mac.trim().toLowerCase();
        return !MAC.matcher(value).matches() || value.equals("02:00:00:00:00:00")
                || value.equals("00:00:00:00:00:00") || value.equals("ff:ff:ff:ff:ff:ff");
    }

    /** Takes "mac=value" or a bare value; gives it back, or "" when the address is invalid. */
    public static String filterIsInvalidMacAdress(String mac) {
        String value = mac.startsWith("mac=") ? mac.substring("mac=".length()) : mac;
        // Returns the argument unchanged, with its "mac=" prefix if it had one.
        return isInvalidMacAdress(value) ? "" : mac;
    }
}
