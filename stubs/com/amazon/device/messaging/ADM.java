/*
 * Stand-in for Amazon Device Messaging (a push delivery service, not rebuilt). The registration id
 * is kept in the app's preferences; startRegister and startUnregister answer, as ADM does, with a
 * REGISTRATION broadcast to this app's ADMMessageReceiver.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String KEY_REG_ID = "regId";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Always true here, unlike ADM, which answers false on devices without Amazon Device
     * Messaging.
     */
    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return prefs().getString(KEY_REG_ID, null);
    }

    public void startRegister() {
        String regId = getRegistrationId();
        if (regId == null) {
            regId = "amzn1.adm-registration.v3." + UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_REG_ID, regId).commit();
        }
        send(EXTRA_REGISTRATION_ID, regId);
    }

    public void startUnregister() {
        String regId = getRegistrationId();
        prefs().edit().remove(KEY_REG_ID).commit();
        send(EXTRA_UNREGISTERED, regId == null ? "" : regId);
    }

    private void send(String key, String regId) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName()).putExtra(key, regId));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }
}
