/*
 * Logs the notification's m_qid and m_line extras and brings the game's col activity to the front.
 */
package com.syvitia.clashoflords2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the click on a pushed message's notification (extras m_qid and m_line, the message's
 * status) and opens the game.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra is logged as "null".
        Log.v("MyReceiver", "open qid " + intent.getStringExtra("m_qid") + " status " + intent.getStringExtra("m_line"));
        // The component is the activity named col in the app's package. FLAG_ACTIVITY_NEW_TASK is
        // needed because a receiver's context is not an activity.
        Intent game = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".col"))
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(game);
    }
}
