/*
 * A base receiver that turns each notice arriving over MQTT into a notification; tapping the
 * notification opens the app's launcher activity. onReceive finds the launcher class, and
 * showNotification builds and posts the notification. Subclasses supply only the title and the
 * icon.
 */
package com.syvitia.crm.ext.message.monitor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the notices that arrive over MQTT (the broadcast ACTION_MESSAGE, the notice's JSON in
 * EXTRA_MESSAGE) and turns each into a notification that opens the app. The game gives the title
 * and the icon.
 */
public abstract class IGGMqttMessageNotification extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.syvitia.crm.ext.message.monitor.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * On Android 8 and later a notification shows only in a channel that exists, so a channel with
     * this id must be created before notices arrive.
     */
    private static final String CHANNEL_ID = "COL2EN";

    protected abstract String notificationTitle(Context context);

    protected abstract int notificationIcon(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            // A broadcast without the extra shows nothing.
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> target = null;
        try {
            // The class is looked up by the name of the launch intent's component. With no launch
            // intent, or with a name that cannot be loaded here, target stays null.
            target = launch == null ? null : Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            target = null;
        }
        showNotification(context, message, target);
    }

    /** Shows message as a notification that opens clazz. */
    protected void showNotification(Context context, String message, Class<?> clazz) {
        // A null class gives an intent with no component.
        Intent open = clazz == null ? new Intent() : new Intent(context, clazz);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notice uses id 0, so a new one replaces the one still shown instead of stacking.
        // Auto-cancel removes the notification when it is tapped.
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationIcon(context))
                .setContentTitle(notificationTitle(context))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
