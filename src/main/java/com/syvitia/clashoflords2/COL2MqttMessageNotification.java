/*
 * Adapts the base MQTT notification handler to this app, with the app name as title and the app
 * icon. The posted text is the "content" field of the JSON message.
 */
package com.syvitia.clashoflords2;

import android.content.Context;

import com.syvitia.crm.ext.message.monitor.IGGMqttMessageNotification;

import org.json.JSONObject;

public class COL2MqttMessageNotification extends IGGMqttMessageNotification {
    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    @Override
    protected void showNotification(Context context, String message, Class<?> clazz) {
        try {
            JSONObject obj = new JSONObject(message);
            String content = obj.getString("content");
            // Malformed JSON or a missing "content" key throws, and the message is dropped
            // silently; 0 is passed as the notification id.
            CommonUtility.putNotification(context, 0,content);
        } catch (Exception e) {
        }
    }
}
