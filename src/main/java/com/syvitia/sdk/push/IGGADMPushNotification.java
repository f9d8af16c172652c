/*
 * Keeps one shared object that links the app's ADM registration to the notification server for the
 * current IGG ID. The constructor registers it as an SDK value observer and decides once whether
 * ADM is usable: the ADM classes must load and the device must report support. initialize stores
 * the IGG ID and then either starts ADM registration, which IGGADMIntentService.onRegistered
 * completes, or registers an existing ADM ID with the server at once; uninitialize undoes both.
 * Status messages go out as broadcasts to receivers added with registerReceiver, and registration
 * state is kept in STORAGE_FILE, shared with IGGADMIntentService.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;

import java.util.ArrayList;

public class IGGADMPushNotification implements IGGSDKObservior, IIGGPushNotification {

    /** Push Type for Amazon ADM */
    public static final String ADM_PUSH_TYPE = "6";

    /**
     * These keys and the file name are also used by IGGADMIntentService, which reads and writes
     * the same storage.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_IGGID = "IGGID";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String AMAZON_NOTIFICATION_ACTION = "com.syvitia.sdk.push.ADM_NOTIFICATION_ACTION";
    /**
     * Same text as AMAZON_NOTIFICATION_ACTION, so it is both the action IGGADMIntentService
     * broadcasts and the extra key of the status message.
     */
    public static final String AMAZON_BROADCAST_EXTRA_KEY = "com.syvitia.sdk.push.ADM_NOTIFICATION_ACTION";
    public static final String STORAGE_FILE = "ADMInfo_file";
    /**
     * Null when the ADM classes are missing; isSupported is then false, and every use of adm sits
     * behind that check.
     */
    private ADM adm;

    private static IGGADMPushNotification instance;
    private static final String TAG = IGGPushNotification.class.getName();

    /**
     * Limits initialize and uninitialize to one run of their work per cycle; SDKValueChanged
     * clears it to force a fresh initialize.
     */
    private boolean isInitialized = false;
    private boolean isSupported = true;
    /**
     * Set by SDKValueChanged; the next getRegistrationId call returns "" once and clears it.
     */
    private boolean isReRegistration = false;
    private String IGGId;

    private ArrayList<BroadcastReceiver> registeredMessageReceivers;
    private Context context;

    private LocalStorage storage;

    /**
     * Needs the SDK application to be set already, since context comes from it; the observer
     * registration is what delivers SDKValueChanged calls to this object.
     */
    private IGGADMPushNotification(){

        // new an item observer for monitoring change of iggid
        IGGSDK.sharedInstance().addValueObservor(this);

        context = IGGSDK.sharedInstance().getApplication();
        // ADM is only usable when its library is on the classpath
        boolean isSupportADM = false;
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            isSupportADM = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (isSupportADM) {
            adm = new ADM(context);
            if (adm.isSupported()) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        } else {
            isSupported = false;
        }
    }

    /**
     * Apart from that, the rules match IGGADMIntentService.getRegistrationId: "" when the stored
     * ID is empty or the stored app version differs from the current one.
     */
    private String getRegistrationId(Context context){
        // a pending re-registration ignores the stored registration id once
        if (isReRegistration) {
            isReRegistration = false;
            return "";
        }

        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_FILE);
        String regId = storage.readString(PROPERTY_REG_ID);
        if (regId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = storage.readInt(PROPERTY_APP_VERSION);
        int currentVersion = DeviceUtil.getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return regId;
    }

    private void sendBroadcast(String message) {
        Log.i(TAG, "sendBroadcast:" + message);
        Intent sendIntent = new Intent(AMAZON_NOTIFICATION_ACTION);
        sendIntent.putExtra(AMAZON_BROADCAST_EXTRA_KEY, message);
        context.sendBroadcast(sendIntent);
    }

    /**
     * Created on the first call, so the constructor's SDK lookups and ADM check happen at that
     * moment.
     */
    public static IGGADMPushNotification sharedInstance(){
        if(instance==null){instance=new IGGADMPushNotification();}
        return instance;
    }

    private void storeIGGId(){
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_FILE);
        storage.writeString(PROPERTY_IGGID, IGGId);
    }

    /**
     * Stores the registration ID, the app versionCode and the IGG ID in local storage.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        // Writes the keys IGGADMIntentService reads, so with an unchanged app version its
        // onRegistered sees this ID as stored and skips a second server call.
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_FILE);
        int appVersion = DeviceUtil.getAppVersionCode(context);
        Log.i(TAG, "Saving registrationId: " + regId);
        storage.writeString(PROPERTY_REG_ID, regId);
        Log.i(TAG, "Saving registrationId on app version: " + appVersion);
        storage.writeInt(PROPERTY_APP_VERSION, appVersion);
        storage.writeString(PROPERTY_IGGID, IGGId);
    }

    @Override
    public void SDKValueChanged(String name, String value) {
        // Any value change, whatever its name, resets the state and reinitializes with the current
        // session's IGG ID, so a current session must exist.
        isInitialized = false;
        isReRegistration = true;
        this.sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
    }

    @Override
    public IIGGPushNotification initialize(String iggId) {
        this.IGGId = iggId;

        // Repeat calls while initialized only change the in-memory IGGId; storage and the server
        // are left alone.
        if (isInitialized == false) {
            isInitialized = true;

            if (isSupported) {
                storeIGGId();
                // With no ADM ID yet, startRegister runs asynchronously, and the handler's
                // onRegistered stores the new ID and tells the server.
                if (adm.getRegistrationId()==null){
                    adm.startRegister();
                } else {
                    final String registrationId = adm.getRegistrationId();
                    Log.i(TAG, "registrationId :" + registrationId);
                    Log.e(TAG, "IGGID:"+IGGId);

                    // Notify notification server add device.
                    IGGMobileDeviceService mobileService = new IGGMobileDeviceService();
                    mobileService.registerDevice(ADM_PUSH_TYPE, registrationId, this.IGGId, "",
                            new IGGMobileDeviceService.DeviceRegistrationListener() {
                                @Override
                                public void onDeviceRegistrationFinished(IGGError error) {
                                    if (error.isNone()) {
                                        // The ID is stored only after the server accepts it; on
                                        // failure storage keeps its earlier contents.
                                        storeRegistrationId(registrationId);
                                        sendBroadcast("From Amazon ADM Server: successfully added device!");
                                    } else {
                                        sendBroadcast("From Amazon ADM Server: failed added device!");
                                    }
                                }
                            });
                }
            }
        }
        return this;
    }

    @Override
    public boolean isSupported(){
        return isSupported;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Registered on the application context with the status action filter, and also kept in the
     * list.
     */
    public void registerReceiver(BroadcastReceiver receiver){
        Log.i(TAG, "register BroadcastReceiver");
        context.registerReceiver(receiver, new IntentFilter(AMAZON_NOTIFICATION_ACTION));
        if (registeredMessageReceivers == null){
            Log.i(TAG, "init registeredMessageReceivers");
            registeredMessageReceivers = new ArrayList<BroadcastReceiver>();
        }
        registeredMessageReceivers.add(receiver);
    }

    @Override
    public void uninitialize(){
        if (isInitialized) {
            isInitialized = false;

            Log.i(TAG, "Amazon ADM start uninitialize");
            // Uses the stored ID, not ADM's. It is "" right after SDKValueChanged, when no ID is
            // stored, or after an app version change, and in those cases the server call is
            // skipped.
            String regId = getRegistrationId(context);

            Log.i("registrationId", "Amazon ADM uninitialize get regid:" + regId);

            if (regId.equals("") == false) {

                // Notify notification server app will be unregister.
                IGGMobileDeviceService mobileService = new IGGMobileDeviceService();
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

            // ADM reports the unregistration through the handler's onUnregistered, which clears
            // storage and tells the server using ADM's ID.
            if (isSupported) {
                if (adm.getRegistrationId()!=null){
                    adm.startUnregister();
                }
            }
        }
    }

}
