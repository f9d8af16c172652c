package com.syvitia.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.util.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IGGGCMIntentService is used to handle all messages sent from GCM.
 * It's recommended to extend this class to override the abstract methods
 * to customize notifications and preprocess the messages.
 * Subclass must have a constructor without parameter.
 */
public abstract class IGGGCMIntentService extends JobIntentService {
    protected static final String TAG = "GCMIntentService";

    /**
     * Generate notification in status bar. This method will be called by messageHandler.
     * It can be overrode by subclass to customize notifications.
     *
     * @param context    used by NotificationManager.
     * @param message    notification content.
     * @param messageId  Read messages remotely identify.
     * @param m_state    message State
     * @param targetClass Jump to the key class
     */
    protected void generateNotification(Context context, String message, String messageId, String m_state, Class<?> targetClass) {
        // The icon is used only on the SDK 19 path; the builder paths call notificationIcon again.
        int icon = notificationIcon(context);
        String title = notificationTitle(context);
        Intent nofityIntent = new Intent(context, targetClass);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", m_state);
        //这里可以写自己想传递的字符串
        nofityIntent.putExtras(bundle);
        // If the target activity is already on top, CLEAR_TOP with SINGLE_TOP hands it the intent
        // instead of starting a new instance. Activities above it are cleared.
        nofityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. The newest message's messageId and messageState therefore replace the
        // extras of any earlier one still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nofityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The server is told the message was read when the notification is built, not when the
        // user taps it. The id and state are read back from the extras set above.
        IGGGCMPushNotification.onMessage(nofityIntent);
        int systemVersion =0;
        try {
            systemVersion =Build.VERSION.SDK_INT;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // SDK 26 and above need a notification channel. A notification posted without one is not
        // shown.
        if (systemVersion > 25) {
            Notification.Builder builder;
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel id "1" must match the id passed to Notification.Builder below.
            NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            //注意渠道要在创建 Notification.Builder 之前注册，再者channelId要和NotificationChannel的第一个参数ID相等
            //开启指示灯，
            notificationChannel.enableLights(true);
            //设置指示灯为绿色
            notificationChannel.setLightColor(Color.GREEN);
            //设置显示角标
            notificationChannel.setShowBadge(true);
            // The channel must be registered before notify is called.
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(context, "1");
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), notificationIcon(context));
            builder.setSmallIcon(notificationIcon(context)); //设置图标
            builder.setLargeIcon(bm);
            builder.setContentIntent(pendingIntent);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title); //设置标题
            builder.setContentText(message);
            builder.setNumber(3);

            // Notification id 0 is used on both paths, so each new message replaces the previous
            // one instead of stacking.
            notificationManager.notify(0, builder.build());
        } else {
            Notification notification;
            // This path covers SDK 20 to 25 and uses the builder without a channel id.
            if (systemVersion > 19) {
                Bitmap bm = BitmapFactory.decodeResource(this.getResources(), notificationIcon(context));
                Notification.Builder builder = new Notification.Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(notificationIcon(context)) // 设置图标
                        .setLargeIcon(bm)
                        .setContentIntent(pendingIntent);
                notification = builder.build();
            } else {
                // For SDK 19 and below, the content is set by calling setLatestEventInfo by name.
                // If that call fails, the notification is posted with its icon only and the
                // failure is logged.
                notification = new Notification();
                notification.icon = icon;
                Method m;
                try {
                    m = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    m.invoke(notification, context, title, message, pendingIntent);
                } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    Log.w(TAG, "Method not found", e);
                }
            }
            // Auto-cancel and default lights are set only on this path; on SDK 26 and above the
            // light comes from the channel.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Get notification icon. Subclass must implement this.
     *
     * @param context Application Context
     * @return notification icon resource id
     */
    protected abstract int notificationIcon(Context context);

    /**
     * Get notification title. Subclass must implement this.
     *
     * @param context Application Context
     * @return notification title
     */
    protected abstract String notificationTitle(Context context);

    /**
     * Get Launch Activity Class.
     * @param context Application Context
     * @return Launch Activity Classs
     * @throws ClassNotFoundException throwing a ClassNotFoundException
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {
        // Every exception is caught here, so this returns null rather than throwing when there is
        // no launch intent or the class cannot be loaded.
        Class<?> launchActivity = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchActivity =  Class.forName(i.getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launchActivity;
    }

    /**
     * Handle GCM Message
     *
     * @param context Application Context
     * @param intent Push Message
     */
    protected void messageHandler(Context context, Intent intent) {
        try {
            // The app state is sampled before the empty-message check and travels in the
            // notification intent as messageState.
            String message = intent.getExtras().getString("msg");

            String messageId = intent.getExtras().getString("m_qid");
            String m_state= IGGGCMPushNotification.getAPPState(context);
            // A missing or empty "msg" posts nothing.
            if (message == null || message.equals(""))
                return;
            Class<?> launchActivity = getLaunchActivity(context);

            // Without a launchable activity, neither a notification nor a read report is made.
            if (launchActivity != null){
                generateNotification(context, message,messageId,m_state, launchActivity);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.e(TAG, "--------onHandleWork------");
        // Intents without extras are ignored.
        if (intent == null || intent.getExtras() == null)
            return;
        Log.e(TAG,"msg:"+intent.getExtras().getString("msg")+",qid:"+intent.getExtras().getString("m_qid"));
        Context context = getApplicationContext();
        // The getMessageType() intent parameter must be the intent you received in your
        // BroadcastReceiver.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e("onHandleIntent", "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                Log.e("onHandleIntent",
                        "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                // This blocks the worker for about 16 seconds (4 × 4000 ms) before any broadcast
                // or notification. An interrupt only cuts one sleep short, and the loop goes on.
                for (int i = 0; i < 4; i++) {
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/4 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        Log.e("onHandleIntent", e.getMessage());
                    }
                }
                //1.调用广播（MessageReceiver）发送Intent回调游戏
                Intent myBrocastIntent = new Intent();
                if (myBrocastIntent != null) {
                    // Every data message is broadcast to the game first, CRM or not, with the app
                    // state added as "m_state".
                    myBrocastIntent.setAction("action.IGGNotification_message_rceiver");
                    myBrocastIntent.setPackage(context.getPackageName());
                    String m_state= IGGGCMPushNotification.getAPPState(context);
                    Bundle extra = intent.getExtras();
                    extra.putString("m_state", m_state);
                    myBrocastIntent.putExtras(extra);
                    sendBroadcast(myBrocastIntent);
                }
                //2.判断是否是自己的消息
                String crm=intent.getExtras().getString("m_crm");

                // A non-null "m_crm" marks a CRM message. It is only broadcast and never becomes a
                // notification here.
                if(crm != null){
                    //判断是否是自己的消息,CRM类消息交由CRM接管，SDK到此就可以进行过滤了
                    Log.e(TAG, "IGGGCMIntentService:crm Message:" + crm);
                    return;
                }else{
                    //3.判断APP程序是否启动---显示消息---交由IGGNotificationMessageHandle放置处理开发者是否要自行处理
                    //当前 App 所处的运行状态
                    Log.e(TAG, "当前的 APP 运行状态:" + DeviceUtil.isAPPRun(context));
                    //检查是否需要客制化处理
                    boolean isCustom= IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context);
                    // With custom handling configured, the broadcast above is the only output and
                    // no notification is posted.
                    if(!isCustom){
                        Log.e(TAG, "Push Message no Custom Handle");
                        messageHandler(context, intent);
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        IGGGcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
