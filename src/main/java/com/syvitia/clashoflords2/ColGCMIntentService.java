/*
 * Supplies the icon and the title for the notifications that the SDK's GCM push service builds.
 */
package com.syvitia.clashoflords2;

import android.content.Context;

import com.syvitia.sdk.push.IGGGCMIntentService;

/**
 * The game's handler of the SDK's GCM messages (IGGGcmBroadcastReceiver hands them here): its
 * notifications carry the game's icon and name.
 */
public class ColGCMIntentService extends IGGGCMIntentService {

    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected String notificationTitle(Context context) {
        // The title is read from resources on each call, so it follows the device language.
        return context.getString(R.string.app_name);
    }
}
