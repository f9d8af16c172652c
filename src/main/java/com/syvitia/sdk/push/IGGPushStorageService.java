/*
 * Wraps one LocalStorage file and the single boolean key kept in it.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

/**
 * The push settings kept in the "push_message" local storage: whether the game handles push
 * messages itself.
 */
public class IGGPushStorageService {

    /**
     * Public, so the same storage name can be used outside this class.
     */
    public static final String storagePushName = "push_message";
    private static final String CUSTOM_HANDLE_MESSAGE = "customHandleMessage";

    private LocalStorage storage;

    public IGGPushStorageService(Context context) {
        this.storage = new LocalStorage(context, storagePushName);
    }

    /**
     * Writes are synchronized on this object but reads are not, so a read may run alongside a
     * write.
     */
    public synchronized void setCustomHandleMessageFlag(boolean customHandle) {
        storage.writeBoolean(CUSTOM_HANDLE_MESSAGE, customHandle);
    }

    public boolean isCustomHandleMessage() {
        return storage.readBoolean(CUSTOM_HANDLE_MESSAGE);
    }
}
