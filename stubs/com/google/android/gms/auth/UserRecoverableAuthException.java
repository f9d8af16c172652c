/*
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt).
 */
package com.google.android.gms.auth;

import android.content.Intent;

/** The user can mend the failure on the screen that the intent opens. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
