/*
 * Wraps one private SharedPreferences file for string, boolean and int values. Every write is
 * committed before the method returns, so a read right after it sees the new value.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the app, kept in the shared preferences file of the given name.
 */
public class LocalStorage {

    private final SharedPreferences preferences;

    public LocalStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when the key is absent. */
    public String readString(String key) {
        return readString(key, "");
    }

    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void writeString(String key, String value) {
        // commit() writes to disk synchronously on the calling thread; its success result is not
        // checked.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * readBoolean gives false and readInt gives 0 for an absent key, so this is the only way to
     * tell a stored default from a missing key.
     */
    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
