/*
 * Singleton that starts and stops the GeTui push service for one IGG id. On teardown it
 * unregisters the stored reg id from the device service and clears the stored ids. Because it
 * observes SDK value changes, any change runs uninitialize followed by initialize with the current
 * session's IGG id. That cycle is marked as a re-registration, so the stored reg id is cleared.
 * The new client id later arrives through IGGGeTuiIntentService action 10002.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.igexin.sdk.PushManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;

/**
 * GeTui Notification Manager
 *
 */
public class IGGGeTuiPushNotification implements IGGSDKObservior, IIGGPushNotification {

    /**
     * {@value}
     */
    protected static final String TAG = "GeTuiPush";
    /**
     * Created on the first call to sharedInstance.
     */
    private static IGGGeTuiPushNotification instance;
    private boolean isInitialized = false;
    private boolean isSupported = true;

    /**
     * Set only by SDKValueChanged and consumed once by the next initialize.
     */
    private boolean isReRegistration = false;

    private IGGGeTuiPushNotification() {
        // Registering in the constructor means the single instance hears SDK value changes from
        // its first use onward.
        IGGSDK.sharedInstance().addValueObservor(this);
    }

    /**
     * Gets the shared IGGGeTuiPushNotification object
     *
     * @return
     */
    public static IGGGeTuiPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGGeTuiPushNotification();
        }

        return instance;
    }

    @Override
    public void SDKValueChanged(String key, String value) {
        // The key and value are only logged, so any change triggers re-registration.
        Log.e(TAG, key + "=>" + value);

        isReRegistration = true;
        // uninitialize must run first, because initialize does nothing while isInitialized is
        // true.
        uninitialize();
        sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
    }

    @Override
    public IIGGPushNotification initialize(final String iggId) {
        if (!isInitialized) {
            isInitialized = true;

            IGGGeTuiPushStorageService storageService = new IGGGeTuiPushStorageService(IGGSDK.sharedInstance().getApplication());

            // iggId must be non-null, or equals throws NullPointerException.
            if (!iggId.equals(storageService.currentIGGId())) {
                storageService.setIGGId(iggId);
            }

            if (isReRegistration) {
                isReRegistration = false;
                // This clears the reg id even when the preceding uninitialize had nothing to tear
                // down.
                storageService.setRegId("");
            }
            PushManager.getInstance().initialize(IGGSDK.sharedInstance().getApplication(), null);
            Log.i(TAG, "GeTui server has registered");
        }

        return this;
    }

    @Override
    public boolean isSupported() {
        // No shown code sets the field to false, so this returns true.
        if (isSupported) {
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void uninitialize() {
        if (isInitialized) {
            IGGGeTuiPushStorageService storageService = new IGGGeTuiPushStorageService(IGGSDK.sharedInstance().getApplication());
            String registrationId = storageService.currentRegId();
            IGGMobileDeviceService deviceService = new IGGMobileDeviceService();
            // Unregistration is asynchronous. The stored ids are cleared right after the request,
            // without waiting for its result.
            deviceService.unregisterDevice(registrationId, new IGGMobileDeviceService.DeviceRegistrationListener() {

                @Override
                public void onDeviceRegistrationFinished(IGGError error) {
                    if (error.isNone()) {
                        Log.i(TAG, "GeTui uninitialize notification server successfully");

                    } else {
                        Log.e(TAG, "GeTui uninitialize notification server  failed");
                    }
                }
            });

            storageService.setIGGId("");
            storageService.setRegId("");
            PushManager.getInstance().stopService(IGGSDK.sharedInstance().getApplication());
            // Resetting the flag allows a later initialize to start the service again.
            isInitialized = false;
        }
    }

}
