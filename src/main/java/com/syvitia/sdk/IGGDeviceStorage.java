/*
 * Persists device identifiers and an emulator flag in the LocalStorage file named by storageName,
 * with one key per value. Setters are synchronized on the instance, but getters are not. A null
 * DEVICE_UID or UUID is stored as "", while a null increased id leaves the stored value unchanged.
 * IGGSDK reads and rewrites DEVICE_UID while working out the device register id.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGDeviceStorage {
    public static class PreferencesKey {
        public static final String DEVICE_UID = "deviceUID";
        public static final String UUID = "UUID";
        public static final String INCREASED_DEVICE_UID = "IncreasedDeviceUID";
        public static final String EMULATOR_FLAG = "EmulatorFlag";
    }
    /**
     * The file name is fixed, so separate instances built on the same context read and write the
     * same values.
     */
    public static final String storageName = "IGGSDK_deviceUID_file";
    private static final String TAG = "IGGDeviceStorage";
    private LocalStorage storage;

    public IGGDeviceStorage(Context context){
        // A null context is only logged; construction still goes on and passes null to
        // LocalStorage.
        if(context == null){
            Log.e(TAG,"context： "+"null");
        }
        storage = new LocalStorage(context, storageName);
    }

    public synchronized void setDeviceUID(String deviceUID) {
        String uid;
        // Null becomes "", which matches IGGSDK's equals("") test that treats the stored id as
        // unset.
        if (deviceUID != null) {
            uid = deviceUID;
        } else {
            uid = "";
        }
        Log.i(TAG, "Storage setDeviceUID： " + uid);
        storage.writeString(PreferencesKey.DEVICE_UID, uid);
    }

    public String currentDeviceUID() {
        Log.i(TAG, "Read current storage DeviceUID： " + storage.readString(PreferencesKey.DEVICE_UID));
        return storage.readString(PreferencesKey.DEVICE_UID);
    }

    public synchronized void setUUID(String uuid) {
        String UUID;
        if (uuid != null) {
            UUID = uuid;
        } else {
            UUID = "";
        }
        Log.i(TAG, "Storage uuid： " + UUID);
        storage.writeString(PreferencesKey.UUID, UUID);
    }

    public String getUUID() {
        return storage.readString(PreferencesKey.UUID);
    }

    public synchronized void setIncreasedDeviceUID(String increasedDeviceUID) {
        // A null argument is ignored, so the previously stored value survives.
        if (increasedDeviceUID != null) {
            storage.writeString(PreferencesKey.INCREASED_DEVICE_UID, increasedDeviceUID);
        }
    }

    public String getIncreasedDeviceUID() {
        return storage.readString(PreferencesKey.INCREASED_DEVICE_UID);
    }

    public synchronized void setEmulatorFlag(boolean emulatorFlag) {
        Log.i(TAG, "Storage setEmulatorFlag： " + emulatorFlag);
        storage.writeBoolean(PreferencesKey.EMULATOR_FLAG, emulatorFlag);
    }

    public boolean getEmulatorFlag(){
        return storage.readBoolean(PreferencesKey.EMULATOR_FLAG);
    }

}
