/*
 * Handles ADM callbacks for registration, unregistration and incoming push messages, and leaves
 * the notification icon and title to subclasses. Registration state lives in the same local
 * storage file that IGGADMPushNotification writes: the registration ID, the app version it was
 * stored under and the IGG ID. onRegistered and onUnregistered compare against that stored state,
 * update it and report the device to the notification server through IGGMobileDeviceService.
 * onMessage rebroadcasts each message's extras inside the app. A system notification that opens
 * the launch activity follows unless the message is a CRM one, has no text or the config asks for
 * custom handling.
 */
package com.syvitia.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IGGADMIntentService extends ADMMessageHandlerBase {

    private static final String TAG = IGGADMIntentService.class.getName();

    /**
     * className is passed to the base class; the no-argument form uses this class's own name.
     */
    public IGGADMIntentService(String className) {
        super(className);
    }

    public IGGADMIntentService() {
        super(IGGADMIntentService.class.getName());
    }

    /**
     * Reads the IGG ID that IGGADMPushNotification stores during initialize; it is sent as the
     * user when the device is registered.
     */
    private String getIGGId(){
        LocalStorage storage = new LocalStorage(getApplicationContext(), IGGADMPushNotification.STORAGE_FILE);
        return storage.readString(IGGADMPushNotification.PROPERTY_IGGID);
    }

    /**
     * Returns an empty string when the stored ID is empty or was stored under a different app
     * version, so after an app update any ID counts as new. Example: stored version 12 and current
     * version 13 give "", and onRegistered registers again.
     */
    private String getRegistrationId(Context context) {
        LocalStorage storage = new LocalStorage(context, IGGADMPushNotification.STORAGE_FILE);
        String regId = storage.readString(IGGADMPushNotification.PROPERTY_REG_ID);
        if (regId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = storage.readInt(IGGADMPushNotification.PROPERTY_APP_VERSION);
        int currentVersion = DeviceUtil.getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return regId;
    }

    /**
     * Stores the current app version next to the ID; getRegistrationId later compares against it.
     */
    private void storeRegistrationInfo(String regId) {
        LocalStorage storage = new LocalStorage(getApplicationContext(), IGGADMPushNotification.STORAGE_FILE);
        int appVersion = DeviceUtil.getAppVersionCode(getApplicationContext());
        Log.i(TAG, "Saving registrationId: " + regId);
        storage.writeString(IGGADMPushNotification.PROPERTY_REG_ID, regId);
        Log.i(TAG, "Saving registrationId on app version: " + appVersion);
        storage.writeInt(IGGADMPushNotification.PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Every call posts with notification ID 0 and pending-intent request code 0 with
     * FLAG_UPDATE_CURRENT, so a new message replaces the shown notification and the extras of the
     * earlier pending intent.
     */
    protected void generateNotification(Context context, String message, String qid, String str_state, Class<?> activityName) {
        int icon = notificationIcon(context);
        String title = notificationTitle(context);

        Notification notification;
        Intent notificationIntent = new Intent(context, activityName);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", qid);
        bundle.putString("messageState", str_state);
        notificationIntent.putExtras(bundle);
        // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity and clears
        // activities above it, instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Hands the intent, already carrying messageId and messageState, to IGGGCMPushNotification
        // before the notification is built.
        IGGGCMPushNotification.onMessage(notificationIntent);
        int SDK_INT = 0;
        try {
            SDK_INT = Build.VERSION.SDK_INT;
        } catch (NumberFormatException nfe) {
        }
        // API levels above 19 use Notification.Builder. Older ones set the fields directly and
        // call setLatestEventInfo by reflection, because newer SDKs no longer contain that method.
        if (SDK_INT > 19) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), notificationIcon(context));
            notification = new Notification.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(notificationIcon(context))
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent).build();
        } else {
            //兼容API19前版本
            notification = new Notification();
            notification.icon = icon;

            try {
                Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                deprecatedMethod.invoke(notification, context, title, message, intent);
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // If the call fails, the notification is still posted with its icon, but without
                // title and text.
                Log.w(TAG, "Method not found", e);
            }
        }

        // Remove the notification on click
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Assigning instead of OR-ing replaces all defaults, so only the default lights apply,
        // with no default sound or vibration.
        notification.defaults = Notification.DEFAULT_LIGHTS;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, notification);
    }

    /**
     * Loads the class of this package's launcher activity by name; ClassNotFoundException reaches
     * onMessage, which then posts no notification.
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {
        String packageName = context.getApplicationContext().getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = launchIntent.getComponent().getClassName();
        return Class.forName(className);
    }

    /**
     * Subclasses supply the icon resource, used as the small icon and decoded as the large one,
     * and the title text.
     */
    protected abstract int notificationIcon(Context context);
    protected abstract String notificationTitle(Context context);

    protected void onMessage(Intent intent) {
        String msg ="";
        Log.e(TAG, "IGGADMIntentService:onMessage");
        Context context = getApplicationContext();
        Bundle extras = intent.getExtras();

        // The rebroadcast is limited to this app's package and carries all incoming extras plus
        // m_state with the current app state.
        Intent messages = new Intent();
        if(messages!=null) {
            messages.setAction("action.IGGNotification_message_rceiver");
            messages.setPackage(context.getPackageName());
            String state = IGGGCMPushNotification.getAPPState(context);
            Bundle stateBundle = intent.getExtras();
            stateBundle.putString("m_state",state);
            messages.putExtras(stateBundle);
            sendBroadcast(messages);
        }

        msg = extras.getString("msg");
        Log.e(TAG, "IGGADMIntentService:Message:"+msg);

        String crm = intent.getExtras().getString("m_crm");

        // A message with m_crm is only logged and never becomes a system notification here.
        if (crm!=null){
            Log.e(TAG, "IGGADMIntentService:crm Message:"+crm);
        }

        else if (msg == null) {
            Log.w(TAG,"IGGADMIntentService:onMessage "+ "Unable to extract message data." + "Make sure that msgKey values match data elements of your JSON message");
        } else {
            try {
                // With custom handling configured, the broadcast above is the only delivery of the
                // message.
                if (!IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context)){
                    Log.e(TAG, "Push Message no Custom Handle");
                    // msg becomes the notification text; m_qid and the current app state become
                    // the messageId and messageState extras.
                    generateNotification(context, msg, extras.getString("m_qid"), IGGGCMPushNotification.getAPPState(context), getLaunchActivity(context));
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Work happens only when the id differs from the valid stored one. The id is stored before the
     * server answers, and the server's outcome is broadcast as IGGADMPushNotification's status.
     */
    protected void onRegistered(String regId) {
        Log.i(TAG, "IGGADMIntentService:onRegistered");
        Log.i(TAG, regId);
        String registeredId = getRegistrationId(this.getApplicationContext());
        if (registeredId.equals(regId) == false) {
            // Store the registration ID and the app versionCode in local storage.
            storeRegistrationInfo(regId);
            String iggId = getIGGId();

            // Notify notification server of the new registration.
            IGGMobileDeviceService mobileService = new IGGMobileDeviceService();
            // Registers with push type ADM_PUSH_TYPE and an empty last argument; either outcome is
            // broadcast, and the stored ID stays in place even when the server call fails.
            mobileService.registerDevice(IGGADMPushNotification.ADM_PUSH_TYPE, regId, iggId, "",
                    new IGGMobileDeviceService.DeviceRegistrationListener() {
                        @Override
                        public void onDeviceRegistrationFinished(IGGError error) {
                            if (error.isNone()) {
                                // Successfully notify add device.
                                Log.i(TAG, "onRegistered notify successfully");
                                sendStatus("From Amazon ADM Server: successfully added device!");
                            } else {
                                // Failure to notify add device.
                                Log.e(TAG, "onRegistered notify failed");
                                sendStatus("From Amazon ADM Server: failed added device!");
                            }
                        }
                    });
        }
    }

    /** The outcome reaches the receivers added through IGGADMPushNotification.registerReceiver. */
    private void sendStatus(String message) {
        // AMAZON_BROADCAST_EXTRA_KEY holds the same text as the action registerReceiver filters
        // on, so one string serves as both action and extra key.
        Intent status = new Intent(IGGADMPushNotification.AMAZON_BROADCAST_EXTRA_KEY);
        status.putExtra(IGGADMPushNotification.AMAZON_BROADCAST_EXTRA_KEY, message);
        sendBroadcast(status);
    }

    /**
     * Only logged; stored registration state is left as it was.
     */
    protected void onRegistrationError(String error) {
        Log.e(TAG, "IGGADMIntentService:onRegistrationError "+ error);
    }

    protected void onUnregistered(String regId) {
        Log.i(TAG, "IGGADMIntentService:onUnregistered");
        // An empty ID leaves nothing to remove, so neither storage nor the server is touched.
        if (regId.equals("") == false) {
            // Clear Application Data Store
            storeRegistrationInfo("");
            // Notify notification server app will be unregister.
            IGGMobileDeviceService mobileService = new IGGMobileDeviceService();
            // Storage already holds an empty ID with the current app version, so getRegistrationId
            // returns "" whether or not this server call succeeds.
            mobileService.unregisterDevice(regId,
                    new IGGMobileDeviceService.DeviceRegistrationListener() {
                        @Override
                        public void onDeviceRegistrationFinished(IGGError error) {
                            if (error.isNone()) {
                                // Successfully notify removed device.
                                Log.i(TAG, "Amazon ADM uninitialize notification server successfully");
                            } else {
                                // Failure to notify removed device.
                                Log.e(TAG, "Amazon ADM uninitialize notification server  failed");
                            }
                        }
                    });
        }
    }

    /**
     * Receiver through which the ADM library delivers its intents; it names IGGADMIntentService as
     * the handler class.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(IGGADMIntentService.class);
        }
    }

}
