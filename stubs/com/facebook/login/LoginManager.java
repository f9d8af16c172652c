/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login starts the Facebook app's
 * sign-in for a result; a result that comes back with RESULT_OK and the extras access_token,
 * user_id, user_name and expires_in (seconds) signs that user in.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.ResultDialog;

import java.util.Collection;
import java.util.Date;

public class LoginManager extends ResultDialog<Collection<String>, LoginResult> {
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    private LoginManager() {
        super(null, REQUEST_CODE, "com.facebook.LOGIN");
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The requested permissions are ignored in this stub; the Facebook SDK asks the user to
        // grant them during sign-in.
        start(activity, REQUEST_CODE, "com.facebook.LOGIN");
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @Override
    protected LoginResult result(Intent data) {
        String userId = data.getStringExtra("user_id");
        long expiresIn = data.getLongExtra("expires_in", 3600);
        AccessToken token = new AccessToken(data.getStringExtra("access_token"), userId,
                new Date(System.currentTimeMillis() + expiresIn * 1000));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("user_name")));
        return new LoginResult(token);
    }
}
