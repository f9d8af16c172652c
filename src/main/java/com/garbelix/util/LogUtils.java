/*
 * A single static helper forwards an error message and its throwable to Android's error log under
 * the caller's tag.
 */
package com.garbelix.util;

import android.util.Log;

/**
 * Logging of the util package.
 */
public class LogUtils {

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
