package com.syvitia.clashoflords2;

import android.content.Context;

import com.syvitia.sdk.push.IGGGeTuiIntentService;

/**
 * The game's receiver of the SDK's GeTui client id and messages: its notifications carry the
 * game's icon and name.
 */
public class ColGeTuiIntentService extends IGGGeTuiIntentService {

    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }
}
