/*
 * Connects ADM delivery to the SDK's push service, and gives its notifications the app's icon and
 * app_name title.
 */
package com.syvitia.clashoflords2;

import android.content.Context;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.syvitia.sdk.push.IGGADMIntentService;

/**
 * The game's handler of the SDK's ADM registrations and messages: its notifications carry the
 * game's icon and name. MessageAlertReceiver hands ADM's intents to it.
 */
public class ColADMIntentService extends IGGADMIntentService {

    public ColADMIntentService() {
        super(ColADMIntentService.class.getName());
    }

    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * The nested class is static, so it is created without a service instance. Passing
     * ColADMIntentService.class tells ADMMessageReceiver which service receives ADM's intents.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(ColADMIntentService.class);
        }
    }
}
