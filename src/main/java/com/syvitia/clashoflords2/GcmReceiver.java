/*
 * Hands every broadcast it gets, unchanged, to GCMIntentService through enqueueWork, so onReceive
 * itself stays short.
 */
package com.syvitia.clashoflords2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the game's GCM messages and hands each to GCMIntentService.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMIntentService.enqueueWork(context, intent);
    }
}
