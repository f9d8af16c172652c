package com.syvitia.clashoflords2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bellebex.BillingManager;
import com.garbelix.util.PermissionsChecker;
import com.google.android.gcm.GCMRegistrar;
import com.syvitia.localService.localPush;

/**
 * The game's launcher activity. It hosts the native game, sets the game's Java parts going and
 * hands activity results on to them. The native side calls the public static methods of those
 * parts, and Java answers it through jniCallback.
 */
public class col extends Activity implements BillingManager.PurchaseCallBack {
    private static final String TAG = "col";
    private static final int PERMISSION_REQUEST_CODE = 1;

    public static col s_Instance = null;

    /** GCM registration id that ColNotify sends when the player's device is unregistered. */
    public String m_regId = "";

    private jniCallback m_jniCallback;
    private payV2 m_pay;

    public static Context getContext() {
        return s_Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_Instance = this;
        m_regId = GCMRegistrar.getRegistrationId(this);

        CommonUtility.init(this);
        DeviceUuidFactory.init(this);
        ColNotify.init(this);
        url.init(this);
        ColService.init(this);
        ColIGGIdsManager.initColIGGIdsManager(this);

        m_pay = new payV2();
        m_pay.init(this);

        m_jniCallback = new jniCallback();
        FaceBookUtil.getInstance().onCreate(this, m_jniCallback);
        GoogleAdmobMgr.initAdsVideo(this, m_jniCallback);
        localPush.init(this);
        Log.i(TAG, "game parts started");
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
        m_pay.onDestoryV3();
        s_Instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        return "http://login.m.acme.example/facebook/invite?";
    }

    /** Tells AppsFlyer that the player signed up. */
    public void sendAFSignUp(String iggid) {
        FBAppEvent.onSendAFEvent("af_complete_registration");
    }

    /** Asks for the storage permission that keeps the device ids in a file. */
    public void requestPermissions() {
        if (PermissionsChecker.lacksPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
}
