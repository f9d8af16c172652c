/*
 * Registers the device for GCM push, reports the registration to the SDK's device service, keeps
 * the registration ID locally and marks pushed messages with a state code. A lazily created
 * singleton runs the Play Services and GCM checks in its constructor. initialize() starts a
 * background thread that gets the registration ID and advertising ID, then posts them to a
 * Handler, which calls the device service and broadcasts the result text. On success the ID and
 * app version code are written to "GCMInfo_file", and uninitialize() reads that ID back to
 * unregister. Receivers added through registerReceiver get the status broadcasts until onDestroy
 * unregisters them.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.backgroundcheck.SDKBackgroundUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * IGGGCMPushNotification is used to initialize registration with GCM,
 * handle response from GCM Server, and respond to IGG mobile service
 * as a providing IGG Push Notification function.
 *
 */
public class IGGGCMPushNotification implements IGGSDKObservior,IIGGPushNotification {
    /**
     * One string serves both as the broadcast action and, through BROADCAST_EXTRA_KEY, as the
     * extra key holding the status text.
     */
    private static final String NOTIFICATION_ACTION = "com.syvitia.sdk.push.NOTIFICATION_ACTION";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String BROADCAST_EXTRA_KEY = NOTIFICATION_ACTION;
    /**
     * Push type sent to registerDevice so the device service can tell GCM registrations apart.
     */
    public static final String GCM_PUSH_TYPE = "3";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Values of Message.what that the handler switches on: 2 carries the registration data map, 3
     * only triggers the failure broadcast.
     */
    public static final int REGISTER_REQUEST = 2;
    public static final int REGISTER_NOTIFY_FAIL = 3;

    private GoogleCloudMessaging gcm;
    private AsyncTask<Void, Void, Void> registerTask;
    private static IGGGCMPushNotification instance;
    /**
     * Stops initialize() from starting a second registration thread; SDKValueChanged and
     * uninitialize clear it.
     */
    private boolean isInitialized=false;
    /**
     * Set to false by the constructor when any check fails and never set back to true.
     */
    private boolean isSupported=true;
    private LocalStorage storage;
    private static final String TAG = "IGGPushNotification";
    private Context context;

    /**
     * Kept so onDestroy can unregister every receiver; stays null until the first registerReceiver
     * call.
     */
    private ArrayList<BroadcastReceiver> registeredMessageReceivers;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so
     * messages posted from the registration thread are handled there.
     */
    private Handler hander = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_REQUEST:
                    // Map built by showMsg with the keys "registrationId", "iggId" and "adId".
                    HashMap map = (HashMap)msg.obj;

                    final String registrationId  = (String)map.get("registrationId");
                    String iggId       = (String)map.get("iggId");
                    String advertisingId = (String)map.get("adId");

                    Log.i(TAG, "registrationId :"+registrationId);

                    IGGMobileDeviceService deviceService =new IGGMobileDeviceService();
                    deviceService.registerDevice(GCM_PUSH_TYPE, registrationId, iggId, advertisingId, new IGGMobileDeviceService.DeviceRegistrationListener() {
                        @Override
                        public void onDeviceRegistrationFinished(IGGError error) {
                            // The ID is stored only after the server accepts it, so uninitialize
                            // later unregisters only IDs the server knows.
                            if (error.isNone()){
                                storeRegistrationId(registrationId);
                                sendBroadcast("From GCM Server: successfully added device!");

                            }else{
                                sendBroadcast("From GCM Server: failed added device!");
                            }
                        }
                    });
                    break;
                case REGISTER_NOTIFY_FAIL:
                    sendBroadcast("From GCM Server: failed added device!");
                    break;
            }
        }

    };

    /**
     * The observer is added before the checks, so even an unsupported instance receives
     * SDKValueChanged, which then tests isSupported. If Play Services is missing, the method
     * returns early and skips the GCM checks.
     */
    private IGGGCMPushNotification() {
        IGGSDK.sharedInstance().addValueObservor(this);
        context = IGGSDK.sharedInstance().getApplication();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            Log.i(TAG, "This device GCM is not supported. No valid Google Play Services APK found");
            isSupported=false;
            return;
        }
        // The device check and the manifest check always both run, and a failure in either one
        // leaves isSupported false.
        try {
            //check gsf and google service
            GCMRegistrar.checkDevice(context);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "GCM does not been supported by this device, package com.google.android.gsf not found");
            isSupported=false;
        } catch (Exception e) {
            Log.e(TAG, "GCMRegistrar checkDevice Exception:" + e.getMessage());
            isSupported=false;
        }

        try {
            //make sure manifest is correct
            GCMRegistrar.checkManifest(context);
        }catch (IllegalStateException e){
            Log.e(TAG, "GCMRegistrar checkManifest IllegalStateException:" + e.getMessage());
            isSupported=false;
        } catch (Exception e){
            Log.e(TAG,"GCMRegistrar checkManifest Exception:"+e.getMessage());
            isSupported=false;
        }

    }

    /**
     * gcm.register blocks on network I/O, so the whole registration runs on a new thread and
     * passes its results back through the handler.
     */
    private void gcmRegisterDevice(final String iggId) {
        //gcm调用异步初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gcm ==null) {
                        Log.i(TAG, "GoogleCloudMessaging Start Initialization");
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    Log.i(TAG, "GoogleCloudMessaging Successful Initialization");
                    // If registration throws IOException, the handler gets REGISTER_NOTIFY_FAIL
                    // and only the failure broadcast is sent.
                    String regId = gcm.register(IGGSDK.sharedInstance().getGCMSenderId());
                    Log.i(TAG, "Device registered, registration ID=" + regId);
                    // Stays empty when no advertising ID info is available, and the empty value is
                    // still sent to the server.
                    String adId="";
                    AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(IGGSDK
                            .sharedInstance().getApplication());
                    if (adInfo != null) {
                        adId =adInfo.getId();
                    }
                    showMsg(regId, iggId, adId);
                } catch (IOException e) {
                    Log.e(TAG, "gcmRegisterDevice Error :"+e.getMessage());
                    nofifyRegisterFailMessage();
                }
            }
        }).start();
    }

    /**
     * Reads the "messageId" and "messageState" extras that generateNotification puts on the
     * notification intent, then reports them through onMessageRead.
     */
    public static void onMessage(Intent intent) {
        //更新消息状态

        String messageId = intent.getExtras().getString("messageId");
        String messageState = intent.getExtras().getString("messageState");

        Log.i(TAG, "Received messageId: " + messageId);
        Log.i(TAG, "State of queue to be updated to: " + messageState);
        onMessageRead(messageId, messageState);
    }
    /**
     * messageId : Get the GCM service server to push the message to "mark" in the message event ID , ID number
     */
    public static void onMessageRead(String messageId,String m_state){
       //更新消息状态
        IGGMobileDeviceService deviceService =new IGGMobileDeviceService();
        // The marking result is only logged and is not retried or passed on to the caller.
        deviceService.markMessage(messageId, m_state, new IGGMobileDeviceService.messageMarkingListener() {
            @Override
            public void onMessageMarkingFinished(IGGError error, boolean success) {
                if (success) {
                    Log.i(TAG,"onMessageRead success");
                } else {
                    Log.i(TAG,"onMessageRead failed");
                }
            }
        });
    }

    /**
     * Re-marks a message only when the intent has a non-empty messageId and its messageState is
     * exactly "2", which getAPPState returns when the app is not running. In that case it sends
     * "4". For example, state "5" returns without any call.
     */
    public static void onMessageUpdateState(Intent intent) {
        if (intent==null || intent.getExtras() ==null) {
            return;
        }
        String messageId = intent.getExtras().getString("messageId");
        String messageState = intent.getExtras().getString("messageState");
        if(messageId == null ||messageId.equals("")){
            return;
        }else if(messageState == null || !messageState.equals("2")){
            return;
        }
        onMessageRead(messageId, "4");
    }

    /**
     * Unregisters every tracked receiver and drops the list, so a later registerReceiver starts a
     * new one. It also closes the GCM client.
     */
    @Override
    public void onDestroy() {
        if (registerTask!= null) {
            registerTask.cancel(true);
        }
        if (registeredMessageReceivers != null) {
            Log.e(TAG, "Destroy unregister Receiver service");
            for (BroadcastReceiver receiver:registeredMessageReceivers){
                if (receiver==null) continue;
                context.unregisterReceiver(receiver);
            }
        }
        registeredMessageReceivers = null;
        if (gcm != null) {
            gcm.close();
        }
    }

    /**
     * The first call runs the constructor, including the support checks and the observer
     * registration.
     */
    public static IGGGCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGGCMPushNotification();
        }
        return instance;
    }

    /**
     * A missing package name is rethrown as RuntimeException, so storeRegistrationId fails instead
     * of writing without a version code.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Opens a new LocalStorage on the same file each call and returns whatever value is stored
     * under PROPERTY_REG_ID.
     */
    private String getRegistrationId(Context context) {
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "GCMInfo_file");
        String registrationId = storage.readString(PROPERTY_REG_ID);

        Log.i(TAG,"storage registrationId："+registrationId);
        return registrationId;
    }

    /**
     * Status text goes out as an implicit broadcast, so any receiver registered for
     * NOTIFICATION_ACTION gets it.
     */
    private void sendBroadcast(String message) {
        Log.i(TAG, "sendBroadcast:"+message);
        Intent intent = new Intent(NOTIFICATION_ACTION);
        intent.putExtra(BROADCAST_EXTRA_KEY, message);
        context.sendBroadcast(intent);
    }

    /**
     * Store the registration ID and the app versionCode in local storage.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId){
        // The version code is written next to the ID, so a stored ID can later be matched to the
        // app version that obtained it.
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "GCMInfo_file");
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving registrationId: " + regId);
        storage.writeString(PROPERTY_REG_ID, regId);
        Log.i(TAG, "Saving registrationId on app version: " + appVersion);
        storage.writeInt(PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Called when a value associated with a key has been changed.
     *
     * @param key Key to identify specific value
     * @param newValue New value associated with parameter key
     * @see com.syvitia.sdk.IGGSDKObservior#SDKValueChanged(String, String)
     */
    @Override
    public void SDKValueChanged(String key, String newValue) {
        // The flag is cleared first so the guard in initialize passes and registration runs again
        // with the current session's IGG ID.
        isInitialized=false;
        Log.e(TAG, "=========== SDKValueChanged ============ value:" + newValue);
        if (IGGGCMPushNotification.sharedInstance().isSupported()){
            IGGGCMPushNotification.sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
        }

    }

    @Override
    public boolean isSupported() {
        return isSupported;
    }

    @Override
    public IIGGPushNotification initialize(String iggId) {
        // Localization & Notification
        IGGNotificationMessageCenter.sharedInstance().init(context);


        // Only the first call after a reset starts registration, while the notification center
        // init above runs on every call.
        if ( !isInitialized) {
            isInitialized=true;
            gcm = GoogleCloudMessaging.getInstance(context);

            this.gcmRegisterDevice(iggId);
        }
        return this;
    }

    /**
     * Posts the failure to the handler so the broadcast is sent from the handler's thread instead
     * of the registration thread.
     */
    public void nofifyRegisterFailMessage() {
        Message message=new Message();
        message.what=REGISTER_NOTIFY_FAIL;
        hander.sendMessage(message);
    }

    /**
     * Packs the three values into the map that the REGISTER_REQUEST case unpacks by the same keys.
     */
    public void showMsg(String registrationId, String iggId, String advertisingId){
        Message message=new Message();
        message.what=REGISTER_REQUEST;
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("registrationId", registrationId);
        map.put("iggId",iggId);
        map.put("adId", advertisingId);
        message.obj=map;
        hander.sendMessage(message);
    }

    @Override
    public void uninitialize() {

            //unregister
            if (!isInitialized) return;
            // The flag is cleared before the server call, so a second uninitialize returns at once
            // even if unregistering fails.
            Log.i(TAG, "Gcm start uninitialize");
            isInitialized=false;
            String regid=getRegistrationId(context);
            Log.i("registrationId","uninitialize get regid:"+regid);
            // The server call is skipped when the stored ID equals the empty string. The listener
            // only logs the outcome.
            if (!regid.equals("")) {
                IGGMobileDeviceService deviceService =new IGGMobileDeviceService();
                deviceService.unregisterDevice(regid, new IGGMobileDeviceService.DeviceRegistrationListener() {
                    @Override
                    public void onDeviceRegistrationFinished(IGGError error) {
                        if (error.isNone()){
                            Log.i(TAG, "Gcm uninitialize notification server successfully");
                        }else{
                            Log.e(TAG, "Gcm uninitialize notification server  failed");
                        }
                    }
                });
            }
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        Log.i(TAG, "register BroadcastReceiver");
        // Registering the same receiver twice adds it twice to the list, so onDestroy will try to
        // unregister it twice.
        context.registerReceiver(receiver, new IntentFilter(NOTIFICATION_ACTION));
        if (registeredMessageReceivers == null) {
            Log.i(TAG, "init registeredMessageReceivers");
            registeredMessageReceivers =  new ArrayList<>();
        }
        registeredMessageReceivers.add(receiver);
    }

    /**
     * Returns "2" when the app is not running, "5" when it is in the foreground and "4" otherwise.
     * The not-running test comes first, so a stopped app never reaches the foreground check.
     */
    public static String getAPPState(Context context) {
        // 当前 App 所处的运行状态
        String m_state;
        if(!DeviceUtil.isAPPRun(context)){
            Log.i(TAG, "Received message when app is offline");
            m_state="2";
        }else if (SDKBackgroundUtil.isIGGSDKAppInForeground(context) ){
            Log.i(TAG, "Received message when app in foreground");
            m_state="5";
        }else {
            Log.i(TAG, "Received message when app in background");
            m_state="4";
        }
        return m_state;
    }

}
