/*
 * Reads and writes single values in one private SharedPreferences file, opened by name on every
 * call so callers need only a Context. Each getter without a default returns 0, false or "" for a
 * missing key. Each put commits before it returns.
 */
package com.syvitia.clashoflords2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesUtils {
	/**
	 * Every method uses this one file, so int, boolean, long and string keys share one namespace.
	 */
	private static final String FILE_NAME = "coliggidfile.xml";

	/**
	 * Reading a key that was stored with a different type throws ClassCastException.
	 */
	public static int getInt(Context context, String key, int defaultVal) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultVal);
	}
	
	public static int getInt(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultVal) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultVal);
	}
	
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	public static long getLong(Context context, String key, long defaultVal) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getLong(key, defaultVal);
	}
	
	public static long getLong(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getLong(key, 0);
	}

	public static String getString(Context context, String key,
			String defaultVal) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString(key, defaultVal);
	}
	
	public static String getString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Returns "" rather than null for a missing key, so VerifyThread gets an empty player id
		// instead of null.
		return preferences.getString(key, "");
	}

	public static void putInt(Context context, String key, int val) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(key, val);
		// commit() writes to disk on the calling thread, and its success flag is discarded; the
		// other put methods behave the same way.
		edit.commit();
	}

	public static void putBoolean(Context context, String key, boolean val) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putBoolean(key, val);
		edit.commit();
	}

	public static void putLong(Context context, String key, long val) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putLong(key, val);
		edit.commit();
	}

	public static void putString(Context context, String key, String val) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(key, val);
		edit.commit();
	}
}
