/*
 * The caller of an authorisation receives its result through this interface.
 */
package com.syvitia.android.wegamers.auth;

/**
 * Told the result of the game's authorisation: 0 and the user's auth info, or an error code.
 */
public interface IAuthResponse {
    void onComplete(int iRet, AuthInfo authInfo);
}
