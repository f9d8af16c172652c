/*
 * Static wrappers over android.util.Log that use a fixed tag unless one is given.
 */
package com.syvitia.android.util;

import android.util.Log;

/** The community SDK's log. */
public class MLog {
    private static final String TAG = "WeGamers";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text null instead of passing null on.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
