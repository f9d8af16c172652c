/*
 * Every read and write goes to one private preferences file, which is looked up on each call.
 * Writes use commit, so they finish on the calling thread before returning.
 */
package com.syvitia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The community SDK's own preferences: the game's params, the login and the mention counters. */
public class SharedPreferencesUtils {
    private static final String NAME = "wegamers_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * If the key was stored as an int, getString throws ClassCastException, and the reverse
     * happens for getIntPreference, so each key must keep one type.
     */
    public static String getStringPreference(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    /** Stores a String or an Integer; false when it was not stored. */
    public static boolean setEntryPreference(Context context, String key, Object value) {
        // Any other type, including null or a Long, is rejected before anything is written.
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            return false;
        }
        // commit reports whether the change was written to storage.
        return editor.commit();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }
}
