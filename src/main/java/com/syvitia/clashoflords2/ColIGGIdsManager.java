/*
 * Keeps a stable per-device UUID and advertising ID. Each is read first from ColIGGDeviceStorage,
 * then from a file in a package-named folder on external storage, and a new value is written to
 * both. initColIGGIdsManager must run before the lookups, since m_col and deviceStorage are set
 * only there; it also starts a thread that caches the advertising ID. createUUID, syncCreateADID
 * and the alter methods write the files only on API 29 and below. Every file read or write is
 * skipped when WRITE_EXTERNAL_STORAGE is missing.
 */
package com.syvitia.clashoflords2;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.util.DeviceUtil;
import com.garbelix.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class ColIGGIdsManager {
    private static final String FILE_CACHE_UUID_NAME = "/colgameinfo.properties";
    private static final String FILE_CACHE_ADID_NAME = "/Coladid.info";
    /**
     * Cast from the activity passed to init; its application context drives the permission checks
     * and names the package folder.
     */
    private static col m_col;
    public static ColIGGDeviceStorage deviceStorage;
    public static final String TAG = "ColIGGIdsManager";
    /**
     * Filled by the thread started in init and empty until it finishes, which is why
     * syncCreateADID queries the identifier itself when this is empty.
     */
    private static String m_sAdid = "";

    public static void initColIGGIdsManager(Activity activity) {
        m_col = (col)activity;
        deviceStorage = new ColIGGDeviceStorage(m_col.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on a new thread so init returns at once.
                m_sAdid = identifier.getAdvertisingId();
            }
        }).start();
    }

    private static boolean isUseExternalStorage() {
        // API 29 is Android 10; on newer devices the IDs created or altered here are kept only in
        // device storage.
        return android.os.Build.VERSION.SDK_INT <= 29;
    }

    /**
     * Order is device storage, then the external file, then a fresh random UUID. A value found
     * only in the file is returned without being copied into device storage, so later calls read
     * the file again.
     */
    public static String createUUID() {
        String result = deviceStorage.getUUID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "create UUID(ColIGGDeviceStorage):" + result);
            return result;
        }

        result = restoreUUID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "create UUID(File ExternalStorage):" + result);
            return result;
        }

        // Only a brand-new UUID is saved: always to device storage, and to the file only when
        // isUseExternalStorage holds.
        result = UUID.randomUUID().toString();

        deviceStorage.setUUID(result);
        if (isUseExternalStorage()) {
            persistUUID(result);
        }

        return result;
    }

    /**
     * If the cached m_sAdid is empty, the identifier is queried on the calling thread, and this
     * happens even when a stored ADID ends up being returned.
     */
    public static String syncCreateADID() {
        String aaid = "";
        if (m_sAdid != null && m_sAdid.length() > 0) {
            aaid = m_sAdid;
        } else {
            aaid = identifier.getAdvertisingId();
        }

        Log.e(TAG, "getAdvertisingId:" + aaid);

        String result = deviceStorage.getADID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "create ADID(ColIGGDeviceStorage):" + result);
            return result;
        }

        result = restoreADID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "create ADID(File ExternalStorage):" + result);
            return result;
        }

        // The current advertising ID is used only when neither store had a value; if it is empty
        // too, "" is returned and nothing is saved.
        result = aaid;

        if(!TextUtils.isEmpty(result)) {
            deviceStorage.setADID(result);
            if (isUseExternalStorage()) {
                persistADID(result);
            }
        }

        return result;
    }

    /**
     * Read-only variant with no advertising-ID lookup and no save; returns "" when neither store
     * has a value.
     */
    public static String getADID() {
        String result = deviceStorage.getADID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "get ADID(ColIGGDeviceStorage):" + result);
            return result;
        }

        result = restoreADID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "get ADID(File ExternalStorage):" + result);
            return result;
        }

        return "";
    }

    /**
     * Unlike getADID, this consults the file only on API 29 and below; restoreUUID would repeat
     * the permission check anyway.
     */
    public static String getUUID() {
        String result = deviceStorage.getUUID();

        if(!TextUtils.isEmpty(result)) {
            Log.e(TAG, "get UUID(ColIGGDeviceStorage):" + result);
            return result;
        }

        result = "";
        if (isUseExternalStorage() && !PermissionsChecker.lacksPermissions(m_col.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result = restoreUUID();
        }

        return result;
    }

    /**
     * Empty input is ignored, so the stored UUID cannot be cleared through this method.
     */
    public static void alterUUID(String sUUID) {
        if(!TextUtils.isEmpty(sUUID)) {
            deviceStorage.setUUID(sUUID);
            if (isUseExternalStorage()) {
                persistUUID(sUUID);
            }
        }
    }

    /**
     * Empty input is ignored here as well, and the file copy is written only on API 29 and below.
     */
    public static void alterADID(String sADID) {
        if(!TextUtils.isEmpty(sADID)) {
            deviceStorage.setADID(sADID);
            if (isUseExternalStorage()) {
                persistADID(sADID);
            }
        }
    }

    /**
     * Returns without writing when permission is missing or the value is empty, and writes only
     * when external storage is mounted.
     */
    private static void persistUUID(String result) {
        if(PermissionsChecker.lacksPermissions(m_col.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }

        Log.e(TAG, "save UUID(File ExternalStorage):" + result);
        if(TextUtils.isEmpty(result)) {
            return;
        }

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

            // The ID file lives inside this package-named folder, so the folder is created first
            // if absent.
            File colFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()));
            if(!colFolder.exists()) {
                colFolder.mkdir();
            }
            File file = persistUUIDFile();

            // An existing file is rewritten only when its contents differ, so an unchanged ID
            // costs one read and no write.
            if(!file.exists()) {
                write(file, result);
            } else {
                String cache = restoreUUID();
                if(!TextUtils.equals(cache, result)) {
                    write(file, result);
                }
            }
        }
    }

    /**
     * Public, and it does not check isUseExternalStorage itself; the callers in this class do that
     * before calling it.
     */
    public static void persistADID(String sADID) {
        Log.e(TAG, "begin save ADID(File ExternalStorage):" + sADID);
        if(PermissionsChecker.lacksPermissions(m_col.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }

        Log.e(TAG, "save ADID(File ExternalStorage):" + sADID);
        if(TextUtils.isEmpty(sADID)) {
            return;
        }

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

            File colFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()));
            if(!colFolder.exists()) {
                colFolder.mkdir();
            }
            File file = persistADIDFile();

            if(!file.exists()) {
                write(file, sADID);
            } else {
                String cache = restoreADID();
                if(!TextUtils.equals(cache, sADID)) {
                    write(file, sADID);
                }
            }
        }
    }

    private static String restoreUUID() {
        Log.e(TAG, "restoreUUID");
        if(PermissionsChecker.lacksPermissions(m_col.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Log.e(TAG, "restoreUUID not Manifest.permission.WRITE_EXTERNAL_STORAGE)");
            return "";
        }

        String result = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

            File file = persistUUIDFile();
            if(!file.exists()) {
                return "";
            }

            try {
                FileInputStream fin = new FileInputStream(file);
                // For a local file, available() gives its length, so the whole file is read in one
                // call. The bytes are decoded with the platform default charset, the same one
                // write uses.
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                result = new String(buffer);
                Log.i(TAG, "restore uuid:" + result);
            } catch (Exception e) {
                Log.e(TAG, "restore uuid fail!");
                e.printStackTrace();
            }
        }

        return result;
    }

    private static String restoreADID() {
        if(PermissionsChecker.lacksPermissions(m_col.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Log.e(TAG, "restoreADID not Manifest.permission.WRITE_EXTERNAL_STORAGE)");
            return "";
        }

        String result = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");

            File file = persistADIDFile();
            if(!file.exists()) {
                return "";
            }

            try {
                FileInputStream fin = new FileInputStream(file);
                // Same single-read approach as restoreUUID, applied to the ADID file.
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                result = new String(buffer);
                Log.i(TAG, "restore adid:" + result);
            } catch (Exception e) {
                Log.e(TAG, "restore adid fail!");
                e.printStackTrace();
            }
        }

        return result;
    }

    private static File persistUUIDFile() {
        // FILE_CACHE_UUID_NAME begins with a slash, so the path has a doubled separator, e.g.
        // <root>/<package>//colgameinfo.properties, which File collapses into one.
        String filePath = Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()) + "/" + FILE_CACHE_UUID_NAME;
        return new File(filePath);
    }

    private static File persistADIDFile() {
        String filePath = Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(m_col.getApplicationContext()) + "/" + FILE_CACHE_ADID_NAME;
        return new File(filePath);
    }

    /**
     * Replaces the whole file with the ID in the default charset. Failures are only logged, so
     * callers cannot tell whether the save worked.
     */
    private static void write(File file, String sID) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(sID.getBytes());
            stream.close();
            Log.i(TAG, "save id success");
        }catch (Exception e) {
            e.getStackTrace();
            Log.e(TAG, "save id failed");
        }
    }
}
