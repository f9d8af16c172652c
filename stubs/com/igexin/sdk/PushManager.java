/*
 * Stand-in for the GeTui push client (a push delivery service, not rebuilt): starting and stopping
 * it does nothing on this machine.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void stopService(Context context) {
    }
}
