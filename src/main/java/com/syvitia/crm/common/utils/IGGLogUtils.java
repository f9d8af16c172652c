/*
 * Thin wrappers around android.util.Log. The print methods log only while DEBUG is true, and the
 * logRelease methods always log at debug level. The one-argument forms use the fixed tag IGGCRM.
 */
package com.syvitia.crm.common.utils;

import android.util.Log;

/**
 * 日志接口
 */
public class IGGLogUtils {
	private static final String TAG = "IGGCRM";
    
    private static boolean DEBUG = true;

	public static void logItems(String tag, String prefix, Object... objs) {
		// Arguments are read in pairs; an odd count or a null array logs nothing. With ("a", 1,
		// "b", 2) the output is prefix + "a, 1b, 2", since pairs are joined with no separator.
		if (null != objs && objs.length % 2 == 0) {
			int size = objs.length / 2;
			StringBuilder buf = new StringBuilder("");
			for (int i = 0; i < size; i++) {
				buf.append(objs[2 * i]).append(", ").append(objs[2 * i + 1]);
			}

			Log.d(tag, prefix + buf.toString());
		}
	}

	public static void logRelease(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logRelease(String msg) {
		Log.d(TAG, msg);
	}

	public static void printError(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void printError(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void printInfo(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void printInfo(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
	

    public static void printLongInfo(String msg) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder("");
            sb.append(msg);
            // 分段打印，防止过长的字符串的日志信息全部打印不出来
            while (sb.length() > 0)
            {
                // Splits the message into chunks of at most 2000 characters: a 4500-character
                // message logs as 2000, 2000 and 500.
                int maxLength = Math.min(2000, sb.length());

                String str = sb.substring(0, maxLength).toString();

                Log.i(TAG, str);
                sb.delete(0, maxLength);
            }
        }
    }
}
