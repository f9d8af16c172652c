/*
 * Keeps two device ids in a private preferences file named col_device_ids. A missing value reads
 * as "", and a null that is written is stored as "", so the getters never return null.
 */
package com.syvitia.clashoflords2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's device ids (UUID and advertising id), kept in the app's preferences.
 */
public class ColIGGDeviceStorage {
    private static final String STORAGE_NAME = "col_device_ids";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_ADID = "ADID";
    private final SharedPreferences storage;

    public ColIGGDeviceStorage(Context context) {
        storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public String getUUID() {
        return storage.getString(KEY_UUID, "");
    }

    public synchronized void setUUID(String uuid) {
        // apply writes to disk in the background, while getUUID sees the new value at once.
        storage.edit().putString(KEY_UUID, uuid == null ? "" : uuid).apply();
    }

    public String getADID() {
        return storage.getString(KEY_ADID, "");
    }

    public synchronized void setADID(String adid) {
        storage.edit().putString(KEY_ADID, adid == null ? "" : adid).apply();
    }
}
