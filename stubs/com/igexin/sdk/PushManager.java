/*
 * Stand-in for the GeTui push SDK (a push delivery service, not rebuilt). initialize gives the app
 * its client id (kept in the app's preferences) with GeTui's broadcast (action 10002, clientid) to
 * the app's receiver of ACTION; stopService stops it. Messages arrive as that broadcast with
 * action 10001 and the payload bytes.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores userServiceClass, which the SDK uses as its push service.
     */
    public void initialize(Context context, Class userServiceClass) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).commit();
        }
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId));
    }

    /**
     * Empty, whereas the SDK's stopService stops its push service.
     */
    public void stopService(Context context) {
    }
}
