/*
 * Launcher activity that starts every Java part of the game in onCreate: utilities, payment,
 * Facebook, ads, local push and the SDK, plus the community when a player id is already stored.
 * The SDK's finish callback then starts support and push. s_Instance lets static callers reach the
 * live activity through getContext. onResume and onPause make the reminder service run only while
 * the game is in the background, and onDestroy releases payment, community and support. The static
 * methods the native side calls here mostly write to the log.
 */
package com.syvitia.clashoflords2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bellebex.BillingManager;
import com.garbelix.util.PermissionsChecker;
import com.google.android.gcm.GCMRegistrar;
import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.IGGMessageManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.localService.localPush;

/**
 * The game's launcher activity. It hosts the native game, sets the game's Java parts going and
 * hands activity results on to them. The native side calls the public static methods of those
 * parts, and Java answers it through jniCallback.
 */
public class col extends Activity implements BillingManager.PurchaseCallBack {
    private static final String TAG = "col";
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Set in onCreate and cleared in onDestroy, so getContext returns null before the first and
     * after the last; identifier then passes that null on.
     */
    public static col s_Instance = null;

    /** GCM registration id that ColNotify sends when the player's device is unregistered. */
    public String m_regId = "";

    /**
     * One object serves Facebook and ads, so both report back through the same callbacks.
     */
    private jniCallback m_jniCallback;
    private payV2 m_pay;

    public static Context getContext() {
        return s_Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_Instance = this;
        // Read once at start; GCMRegistrar gives "" while the device has no registration.
        m_regId = GCMRegistrar.getRegistrationId(this);

        // s_Instance is already set, so these parts can reach the activity through getContext
        // while they start.
        CommonUtility.init(this);
        DeviceUuidFactory.init(this);
        ColNotify.init(this);
        url.init(this);
        ColService.init(this);
        ColIGGIdsManager.initColIGGIdsManager(this);

        m_pay = new payV2();
        // m_pay must exist by the time onDestroy runs, because onDestroy calls onDestoryV3 on it
        // without a null check.
        m_pay.init(this);

        m_jniCallback = new jniCallback();
        FaceBookUtil.getInstance().onCreate(this, m_jniCallback);
        GoogleAdmobMgr.initAdsVideo(this, m_jniCallback);
        localPush.init(this);
        ColGameDelegate.initIGGSDK(getApplication(), new IGGSDK.IGGSDKinitFinishListener() {
            @Override
            public void finish() {
                Log.i(TAG, "IGGSDK ready: " + IGGSDK.sharedInstance().getDeviceRegisterId());
                // Customer support, once the SDK knows the device: its delegate reads the SDK.
                IGGCRM.sharedInstance(getApplicationContext()).init();
                String player = payV2.getIggID();
                if (!TextUtils.isEmpty(player)) {
                    // Push is started only after the SDK has finished starting. A player with no
                    // stored id gets push later, through sendAFSignUp.
                    startPush(player);
                }
            }
        });
        // Opened from an SDK push notification while not running: the message is reported opened.
        IGGGCMPushNotification.onMessageUpdateState(getIntent());
        // The community does not wait for the SDK, because it reads only the game id, which
        // initIGGSDK set above. With no stored id, sendAFSignUp starts the community later.
        String iggid = payV2.getIggID();
        if (!TextUtils.isEmpty(iggid)) {
            startCommunity(iggid);
        }
        Log.i(TAG, "game parts started");
    }

    /** The player's id is known: the SDK registers the device for the player's push messages. */
    private void startPush(String iggid) {
        IGGMessageManager.startGCMPushServer(iggid, new IGGMessageManager.PushServerRegisterCallback() {
            @Override
            public void onRegisterFinish() {
                Log.i(TAG, "push registered");
            }

            @Override
            public void onRegisterFail() {
                Log.i(TAG, "push registration failed");
            }
        });
    }

    /** The player's id is known: the community SDK signs the player in with it. */
    private void startCommunity(String iggid) {
        WeGamersSDKParams params = new WeGamersSDKParams();
        params.setGameAccountId(iggid);
        params.setSdkId(IGGSDK.sharedInstance().getGameId());
        params.setNickName(iggid);
        // The orientation at sign-in decides the community's layout.
        params.setLandscape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        WegamersSDK.getInstance().setSdkParams(params);
        WegamersSDK.getInstance().setWGMsgReddotListener(new WegamersSDK.WGMsgReddotListener() {
            @Override
            public void onMsgReddot(boolean isNewMsg) {
                Log.i(TAG, "community red dot " + isNewMsg);
            }
        });
        WegamersSDK.getInstance().initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game is on top again: the reminder service stops.
        stopService(new Intent(this, ColService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reminders are shown while the game is not on top.
        startService(new Intent(this, ColService.class));
    }

    @Override
    protected void onDestroy() {
        // The parts are released before s_Instance is cleared, so they can still reach the
        // activity while they release.
        m_pay.onDestoryV3();
        WegamersSDK.getInstance().onDestroy();
        IGGCRM.sharedInstance(this).destory();
        s_Instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing sees each result first, and Facebook gets it only when handleActivityResult
        // returns false.
        if (!BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            FaceBookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPurchaseBack(PurchaseResult result, String sSku) {
        Log.i(TAG, "onPurchaseBack " + result + " " + sSku);
    }

    /** Called when the player starts buying productId. */
    public static void requestPurchase(String productId) {
        Log.i(TAG, "requestPurchase " + productId);
    }

    /** Ad-exchange conversion tracking for the player; no such service in this build. */
    public static void postAdxData(String iggid) {
        Log.i(TAG, "postAdxData " + iggid);
    }

    /** Tapjoy offer wall set-up for the player; no such service in this build. */
    public static void tapjoyOfficeInit(String iggid) {
        Log.i(TAG, "tapjoyOfficeInit " + iggid);
    }

    /** Sponsorpay offer wall set-up for the player; no such service in this build. */
    public static void startSponsorpay(String iggid) {
        Log.i(TAG, "startSponsorpay " + iggid);
    }

    /** Base of the game server's Facebook invitation URL; the caller appends its parameters. */
    public static String getFacebookRequestUrl() {
        // The fixed base ends in "?", so the caller adds only the name=value pairs.
        return "http://login.m.acme.example/facebook/invite?";
    }

    /**
     * payV2.setIggID calls this once the player's id is known: AppsFlyer hears of the sign-up, the
     * community signs the player in, and the device is registered for the player's push.
     */
    public void sendAFSignUp(String iggid) {
        FBAppEvent.onSendAFEvent("af_complete_registration");
        // If onCreate already started the community and push for a stored id, these calls start
        // them a second time.
        startCommunity(iggid);
        startPush(iggid);
    }

    /** Asks for the storage permission that keeps the device ids in a file. */
    public void requestPermissions() {
        // The system reports the player's answer to onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE.
        if (PermissionsChecker.lacksPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // This is Activity's two-argument requestPermissions, not a call back into this
            // method.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
}
