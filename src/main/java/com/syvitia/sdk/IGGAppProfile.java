/*
 * Keeps app-wide profile values in a LocalStorage file named "app_profile" and turns first-time
 * events into notifications. initialize() runs recordFirstStart, which writes a creation timestamp
 * only when its key is absent and then posts firstStartUp. updateLastLoginTime writes the current
 * time through setFieldWithEvents, whose first-set callback posts firstLogin. The constructor
 * reads IGGSDK's Application, so IGGSDK.setApplication must run before the first sharedInstance
 * call.
 */
package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IGGAppProfile {
    private static IGGAppProfile instance = null;
    private static final String TAG = "IGGAppProfile";

    public static class PreferencesKey {
        public static final String CREATED_AT = "created_at";
        public static final String LAST_LOGINED_TIME = "last_logined_time";
    }

    /**
     * False until initialize runs; true only in the process that wrote created_at for the first
     * time.
     */
    private boolean initializedJustNow;
    private LocalStorage storage;

    private interface ProfileChangeListener {
        void onValueChanged(String old, String value);
        void onFirstSet(String value);
    }

    public IGGAppProfile() {
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "app_profile");
    }

    private void recordFirstStart() {
        // The presence of created_at marks an earlier start, and once written its value is never
        // rewritten.
        if (this.storage.keyExists(PreferencesKey.CREATED_AT)) {
            initializedJustNow = false;
        } else {
            // Locale.US keeps digits and separators fixed whatever the device locale, which
            // matches the pattern that getLastLoginTime parses with.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date nowDate = new Date();
            String createdAt = dateFormat.format(nowDate);
            storage.writeString(PreferencesKey.CREATED_AT, createdAt);
            initializedJustNow = true;
            // Posted after the write, so an observer reading created_at sees the new value;
            // observers run synchronously before initialize returns.
            IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.NotificationNames.firstStartUp, this));
        }
    }

    public static IGGAppProfile sharedInstance() {
        if (null == instance) {
            instance = new IGGAppProfile();
        }
        return instance;
    }

    public Date getLastLoginTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            // Text that does not match the pattern raises ParseException, which is printed, and
            // the method then returns null.
            date = dateFormat.parse(this.storage.readString(PreferencesKey.LAST_LOGINED_TIME));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void initialize() {
        this.recordFirstStart();
        Log.i(TAG, "Finish initializing");
    }

    public boolean isInitializedJustNow() {
        return this.initializedJustNow;
    }

    /**
     * Checks for the key before writing so the listener learns whether this is the first value,
     * and reads the old value before overwriting it. listener is used without a null check.
     */
    public void setFieldWithEvents(final String key, final String value, final ProfileChangeListener listener) {
        if (storage.keyExists(key)) {
            String oldValue = storage.readString(key);
            storage.writeString(key, value);
            listener.onValueChanged(oldValue, value);
        } else {
            storage.writeString(key, value);
            listener.onFirstSet(value);
        }
    }

    public void updateLastLoginTime() {
        Log.i(TAG, "The last login time is updated");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date nowDate = new Date();
        String lastLoginedTime = dateFormat.format(nowDate);
        // onValueChanged does nothing, so only the first recorded login produces a notification.
        setFieldWithEvents(PreferencesKey.LAST_LOGINED_TIME, lastLoginedTime, new ProfileChangeListener() {
            @Override
            public void onValueChanged(String old, String value) {
                // nothing
            }

            @Override
            public void onFirstSet(String value) {
                // Inside the anonymous class, this is the listener object, so observers receive
                // the listener rather than the profile as the source.
                IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.NotificationNames.firstLogin, this));
            }
        });
    }
}
