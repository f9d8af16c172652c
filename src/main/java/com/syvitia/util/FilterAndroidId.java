/*
 * Judges whether an Android id can identify a device, and filters an "aid=" pair by the same test.
 */
package com.syvitia.util;

/**
 * Tells Android ids that don't identify a device: empty ones, the id that many devices of one
 * Android release share, and ids made of one repeated digit.
 */
public class FilterAndroidId {

    private static final String SHARED_ID = "9774d56d682e549c";

    public static boolean isInvalidAndroidId(String androidId) {
        if (androidId == null || androidId.trim().isEmpty()) {
            return true;
        }
        String id = androidId.trim().toLowerCase();
        // Removing every occurrence of the first character leaves "" only when all characters are
        // the same: "aaaa" becomes "" and is invalid, while "aab" leaves "b" and passes.
        return id.equals(SHARED_ID) || id.replace(id.substring(0, 1), "").isEmpty();
    }

    /** Takes an "aid=value" pair; gives it back, or "" when its value is invalid. */
    public static String filterIsInvalidAndroidId(String pair) {
        // Without the prefix the whole text is tested; what comes back is the argument itself,
        // prefix included.
        String value = pair.startsWith("aid=") ? pair.substring("aid=".length()) : pair;
        return isInvalidAndroidId(value) ? "" : pair;
    }
}
