/*
 * Keeps the device's UUID in IGGDeviceStorage and, through setUUID, also in a "uuid" file inside a
 * folder named after the package on external storage. getUUID reads or creates the value in device
 * storage only, and getSDUUID reads only the external copy, so the two can differ until setUUID
 * writes both.
 */
package com.syvitia.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.syvitia.sdk.IGGDeviceStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's UUID: kept in the SDK's device storage and, once set, also in a file on external
 * storage (the "SD UUID"), which outlives a reinstall.
 */
public class UUIDUtil {

    private static final String TAG = "UUIDUtil";
    private static final String SD_FILE_NAME = "uuid";

    private static File sdFile(Context context) {
        return new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), SD_FILE_NAME);
    }

    /** The UUID saved on external storage, or "" when there is none. */
    public static String getSDUUID(Context context) {
        File file = sdFile(context);
        if (!file.isFile()) {
            return "";
        }
        try {
            // trim() drops surrounding whitespace, so a value saved with a trailing newline still
            // compares equal.
            return FileHelper.readStream(new FileInputStream(file)).trim();
        } catch (IOException e) {
            Log.e(TAG, "read " + file, e);
            return "";
        }
    }

    /** The stored UUID; a new random one is made and stored the first time. */
    public static String getUUID(Context context) {
        IGGDeviceStorage storage = new IGGDeviceStorage(context);
        String uuid = storage.getUUID();
        // An empty stored value means there is none yet; the new random UUID is written back so
        // later calls return the same one.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            storage.setUUID(uuid);
        }
        return uuid;
    }

    /** Stores the UUID in device storage and on external storage, where that can be written. */
    public static void setUUID(Context context, String uuid) {
        new IGGDeviceStorage(context).setUUID(uuid);
        File file = sdFile(context);
        // Creates the package folder when it is missing; if the write below still fails it is only
        // logged, and device storage keeps the new value.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(uuid.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
        }
    }
}
