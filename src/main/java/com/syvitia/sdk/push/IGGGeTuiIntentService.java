/*
 * Receives GeTui broadcasts keyed by an int "action" extra and handles two cases. Action 10001
 * carries a byte payload that is parsed as JSON and rebroadcast inside the app's own package to
 * IGGNotificationMessageCenter. Unless the payload has an "m_crm" field or custom handling is
 * switched on, it is also shown as a system notification that opens the app's launch activity.
 * Action 10002 carries a client id, which is stored through IGGGeTuiPushStorageService and
 * registered with IGGMobileDeviceService under push type "7". Subclasses supply the notification
 * icon and title.
 */
package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收个推广播: 透传消息(action 10001) 与 clientid(action 10002)
 */
public abstract class IGGGeTuiIntentService extends BroadcastReceiver {

    private static final String TAG = "IGGGeTuiIntentService";

    /**
     * 游戏推送通道，根据通道和Push ID注册设备
     */
    public static final String GETUI_PUSH_TYPE = "7";

    /**
     * 手动生成通知
     */
    protected void generateNotification(
            Context context, String message, String messageId, String messageState,
            Class<?> laungchClass) {
        // This icon value is used only by the legacy branch. The builder branch calls
        // notificationIcon again for both the small and the large icon.
        int icon = notificationIcon(context);
        String title = notificationTitle(context);

        // The opened activity receives messageId and messageState as extras. CLEAR_TOP with
        // SINGLE_TOP brings an existing instance of the activity forward instead of stacking a new
        // copy.
        Intent notificationIntent = new Intent(context, laungchClass);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", messageState);
        notificationIntent.putExtras(bundle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and its extras are overwritten by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The intent is handed to IGGGCMPushNotification.onMessage before the notification is
        // built.
        IGGGCMPushNotification.onMessage(notificationIntent);

        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        Notification notification;
        // SDK levels above 19 use Notification.Builder, while level 19 and below take the
        // reflective path.
        if (sdkVersion > 19) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), notificationIcon(context));
            notification = new Notification.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(notificationIcon(context))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new Notification();
            notification.icon = icon;
            // 旧版本系统通过反射调用 setLatestEventInfo
            try {
                // setLatestEventInfo is looked up at run time. If the lookup or the call fails,
                // only a warning is logged, and the notification is still posted without a title
                // or text.
                notification.getClass()
                        .getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class,
                                PendingIntent.class)
                        .invoke(notification, context, title, message, pendingIntent);
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                Log.w(TAG, "Method not found", e);
            }
        }

        // FLAG_AUTO_CANCEL removes the notification when it is tapped. Assigning defaults, rather
        // than OR-ing, leaves lights as the only default, so there is no sound or vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0, notification);
    }

    /**
     * 获取启动activity的类
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {
        String packageName = context.getApplicationContext().getPackageName();
        // This requires the package to declare a launcher activity. Class.forName's
        // ClassNotFoundException is caught in onReceive, which then skips the notification.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return Class.forName(launchIntent.getComponent().getClassName());
    }

    /**
     * 返回提示的图标
     */
    protected abstract int notificationIcon(Context context);

    protected abstract String notificationTitle(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when the extra is missing, which falls through to the default case and
        // does nothing.
        Log.d(TAG, "onReceive() action:" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decodes with the platform default charset.
                    String data = new String(payload);

                    Log.d(TAG, "Get payload data:" + data);

                    if (data != null) {
                        JSONObject obj;
                        try {
                            // The payload must contain "msg" and "m_qid". If either is missing,
                            // getString throws JSONException, caught below, which skips both the
                            // rebroadcast and the notification.
                            obj = new JSONObject(data);
                            //接收新消息时，返回给Activity
                            Intent intents = new Intent();
                            if (intents != null) {
                                Bundle bundleS = new Bundle();
                                String message = obj.getString("msg");
                                String messageId = obj.getString("m_qid");

                                // "id" and "m_crm" are copied only when present and non-null, so
                                // the receiver sees null for absent fields.
                                if (!obj.isNull("id")) {
                                    bundleS.putString("id", obj.getString("id"));
                                }

                                if (!obj.isNull("m_crm")) {
                                    bundleS.putString("m_crm", obj.getString("m_crm"));
                                }

                                bundleS.putString("msg", message);
                                bundleS.putString("m_qid", messageId);
                                // This action matches
                                // IGGNotificationMessageCenter.ACTION_CODE_RECEIVER. setPackage
                                // limits delivery to this app's own receivers.
                                intents.setAction("action.IGGNotification_message_rceiver");
                                intents.setPackage(context.getPackageName());
                                String appState = IGGGCMPushNotification.getAPPState(context);
                                bundleS.putString("m_state", appState);
                                intents.putExtras(bundleS);
                                context.sendBroadcast(intents);
                            }

                            try {
                                //以后需处理多种业务时，这里需要扩展
                                String message = obj.getString("msg");
                                // CRM messages are only logged here. They reach their listener
                                // through the broadcast above and never produce an SDK
                                // notification.
                                if (!obj.isNull("m_crm")) {
                                    Log.e(TAG, "IGGGeTuiIntentService:crm Message:" + obj.getString("m_crm"));
                                } else {

                                    // The custom-handle flag is read from storage through Config.
                                    // When it is true, the app's listeners are left to display the
                                    // message themselves.
                                    if (!IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context)) {
                                        Log.e(TAG, "Push Message no Custom Handle");
                                        String messageId = obj.getString("m_qid");
                                        Log.e(TAG, "messageId:" + messageId);
                                        String appState = IGGGCMPushNotification.getAPPState(context);

                                        // An empty "msg" posts nothing. For example,
                                        // {"msg":"","m_qid":"5"} is rebroadcast but not shown.
                                        if (message != null && !message.equals("")) {
                                            generateNotification(context, message, messageId, appState,
                                                    getLaunchActivity(context));
                                        }
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();

                            }
                        } catch (JSONException e) {
                            Log.w(TAG, "Data format error:" + data);
                            Log.w(TAG, "Data format error:" + e.getMessage());
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String Clientid = bundle.getString("clientid");

                // If the "clientid" extra is absent, Clientid is null, and setRegId below stores
                // "" for it.
                Log.d(TAG, "registrationId:" + Clientid);

                IGGGeTuiPushStorageService storageService = new IGGGeTuiPushStorageService(context);
                // The stored values are read before the overwrite. previousRegId is only logged,
                // while iggId and gameId feed the registration.
                String previousRegId = storageService.currentRegId();
                String iggId = storageService.currentIGGId();
                String gameId = storageService.currentGameId();

                // The new id is saved before the registration result is known, so it stays stored
                // even if registration fails.
                storageService.setRegId(Clientid);

                Log.d(TAG, "storaged registrationId: " + previousRegId);
                Log.d(TAG, "current registrationId: " + Clientid);

                IGGMobileDeviceService deviceService = new IGGMobileDeviceService();
                deviceService.registerDevice(context, gameId, GETUI_PUSH_TYPE, Clientid, iggId,
                        "", new IGGMobileDeviceService.DeviceRegistrationListener() {

                            @Override
                            public void onDeviceRegistrationFinished(IGGError error) {
                                // The result is only logged, and no retry is made on failure.
                                if (error.isOccurred()) {
                                    Log.d(TAG, "registrationId:" + Clientid + " Registered Device  failure");
                                } else {
                                    Log.d(TAG, "registrationId:" + Clientid + " Registered Device  successfully");
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * @param context
     * @return
     */
    public boolean isAppInForeground(Context context) {

        List<ActivityManager.RunningTaskInfo> tasks;

        // The SDK's Application is preferred, with the passed context as the fallback. Both
        // branches compare the package of the top activity in the most recent task with the app's
        // own package.
        if (IGGSDK.sharedInstance().getApplication() != null) {
            ActivityManager am = (ActivityManager) IGGSDK.sharedInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (topActivity.getPackageName().equals(IGGSDK.sharedInstance().getApplication().getPackageName()))
                    return true;
            }
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (topActivity.getPackageName().equals(context.getPackageName()))
                    return true;
            }
        }

        // Returns false when no task is returned or when the top activity belongs to another
        // package.
        return false;
    }


}
