/*
 * col hands this object to the Facebook and ads code, and each method reports one result as an
 * integer code or a string. The bodies shown here only write what they are given to the log under
 * jniCallback.
 */
package com.syvitia.clashoflords2;

import android.util.Log;

/**
 * How Java answers the native game. The native side implements these; here each one logs what it
 * is handed.
 */
public class jniCallback {
    private static final String TAG = "jniCallback";

    /** 1 success, 2 error. */
    public void inviteFbFriendsCallBack(int status) {
        Log.i(TAG, "inviteFbFriendsCallBack " + status);
    }

    /** result 0 failure, 1 success. */
    public void shareCallback(int type, int result) {
        Log.i(TAG, "shareCallback " + type + " " + result);
    }

    /** 1 login error, 2 graph error, 3 no token, 4 bad reply. */
    public void facebookLoginFail(int code) {
        Log.i(TAG, "facebookLoginFail " + code);
    }

    /**
     * Both the token and the user info are written to the log as they arrive.
     */
    public void facebookLogin(String token, String userInfo) {
        Log.i(TAG, "facebookLogin " + token + " " + userInfo);
    }

    public void facebookSwitch() {
        Log.i(TAG, "facebookSwitch");
    }

    public void facebookFriends(String friends) {
        Log.i(TAG, "facebookFriends " + friends);
    }

    public void getfbFriendListFail() {
        Log.i(TAG, "getfbFriendListFail");
    }

    /**
     * The log line gives isLast before the page, so when reading the log, the flag comes first.
     */
    public void getfbFriendList(String page, boolean isLast) {
        Log.i(TAG, "getfbFriendList " + isLast + " " + page);
    }

    public void fbPlayerFriendsFail() {
        Log.i(TAG, "fbPlayerFriendsFail");
    }

    public void fbPlayerFriends(String friends) {
        Log.i(TAG, "fbPlayerFriends " + friends);
    }

    /** state 1 loaded, 2 loading, 3 failed. */
    public void adsNewVideoLoadedType(int admobId, int state) {
        // admobId says which video slot the state belongs to.
        Log.i(TAG, "adsNewVideoLoadedType " + admobId + " " + state);
    }

    /**
     * Called with the source type of the video whose reward has been earned.
     */
    public void adsVideoRewarded(int videoSourceType) {
        Log.i(TAG, "adsVideoRewarded " + videoSourceType);
    }
}
