/*
 * One static check runs over a list of permissions and stops at the first one that is denied.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app still lacks any of the given permissions.
 */
public class PermissionsChecker {

    /**
     * An empty list returns false; the calling-or-self check also counts the permissions of a
     * process calling in through a binder, not only this app's own.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
