/*
 * Reads device, app, network and storage facts from Android system services and returns them as
 * plain values or strings. Every method is static and keeps no state, so each call queries the
 * relevant service or API again. Package lookups and the interface scan catch exceptions, log them
 * and fall back to "" or 0, while the service-based methods let platform exceptions pass up. The
 * int constants are the return codes of getNetWorkType and getSimOperatorType.
 */
package com.syvitia.crm.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IGGDeviceUtils {
	private static final String TAG = "DeviceUtils";

	public static final String DEV_LANGUAGE_KEY = "dev_language";
	public static final String DEV_MODEL_KEY = "dev_model";
	public static final String DEV_OS_VERSION_KEY = "dev_os_version";
	public static final String DEV_MAC_KEY = "mac";
	public static final String DEV_LOCAL_KEY = "local";
	public static final String DEV_DISPLAY_KEY = "display";
	public static final String DEV_SIM_OPERATOR_TYPE_KEY = "dev_sim_operator_type";
	public static final String DEV_NETWORK_TYPE_KEY = "dev_network_type";
	public static final String DEV_STORAGE_SIZE_KEY = "storage_size";
	public static final String DEV_AVAILABLE_STORAGE_SIZE_KEY = "available_storage_size";
	public static final String DEV_BATTERY_PERCENT_KEY = "battery_percent";

	/**
	 * Return codes of getSimOperatorType; 0 means the SIM code matched none of the strings it
	 * checks.
	 */
	public static final int UNKONW_SIM_OPERATOR = 0;
	public static final int CHINA_MOBILE = 1;
	public static final int CHINA_UNICOM = 2;
	public static final int CHINA_TELECOM = 3;

	/**
	 * Return codes of getNetWorkType; 0 means there is no connected active network, or its type
	 * name is neither WIFI nor MOBILE.
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_WIFI = 4;

	public static String getAppPackageName(Context context) {

		String pkName = "";
		try {
			// Asks the PackageManager about this app's own package; a lookup failure is logged and
			// leaves "".
			PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pkName = pkg.packageName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return pkName;
	}

	public static int getAppVersionCode(Context context) {

		int versionCode = 0;
		try {
			PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A lookup failure is logged and leaves 0.
			versionCode = pkg.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return versionCode;
	}

	public static String getAppVersionName(Context context) {

		String versionName = "";
		try {
			PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pkg.versionName;
			// A missing or empty versionName is turned into "", so this method never returns null.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public final static long getAvailableStorageSize(){
	    File dataDir;
	    long blockSize;
	    long availableBlocks = 0;
	    long size;

	    // Only mounted external storage is measured; otherwise blockSize stays 0 and the result is
	    // 0.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        dataDir = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(dataDir.getPath());
	        blockSize = stat.getBlockSize();
	        availableBlocks = stat.getAvailableBlocks();
	    } else {
	        blockSize = 0;
	    }

	    // The result is in KiB: 4096-byte blocks × 1000 free blocks / 1024 = 4000.
	    size = blockSize * availableBlocks / 1024;
	    return size;
	}

	public final static String getBatteryPercent(Context context) {
	  IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	  // Registering a null receiver for the sticky battery broadcast returns the last battery
	  // Intent without subscribing to updates.
	  Intent batteryStatus = context.registerReceiver(null, ifilter);

	  int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	  int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	  // Scales the level to a whole percentage: level 45 on scale 50 gives "90%". Missing extras
	  // default to 0 and 100, which gives "0%".
	  return ((level * 100) / scale) + "%";
	}

	public static String getDeviceDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The logged string and the returned one differ only in the space before densityDpi.
		String str = "Screen Ratio: [" + dm.widthPixels + "x" + dm.heightPixels + "], density=" + dm.density
				+ ", densityDpi=" + dm.densityDpi;
		IGGLogUtils.printInfo(TAG, str);
		IGGLogUtils.printInfo(TAG, "Screen DisplayMetrics: " + dm.toString());

		return "Screen Ratio: [" + dm.widthPixels + "x" + dm.heightPixels + "], density=" + dm.density
				+ ",densityDpi=" + dm.densityDpi;
	}

	public static String getDeviceModel() {
		// Joins manufacturer, brand and model with single spaces.
		String str = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
		IGGLogUtils.printInfo(TAG, "DeviceModel:" + str);

		return str;
	}

	public static String getGMSVersion(Context context) {
		String versionName = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads an int meta-data entry from the app's manifest; an absent key reads as 0,
			// giving "0". When the app has no meta-data at all, the exception is caught and the
			// method returns "".
			versionName = appInfo.metaData.getInt("com.google.android.gms.version") + "";
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public final static String getLanguage() {
		// Returns the default locale's language code, such as "en".
		return Locale.getDefault().getLanguage();
	}

	public final static String getLocalName() {
		return Locale.getDefault().getDisplayName();
	}

	public static String getMACAddress(final String interfaceName) {
        try {
            // Walks the network interfaces. With a name given, only a case-insensitive match is
            // considered; with null, the first interface decides the result.
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                // An interface that reports no hardware address ends the search with "" instead of
                // moving on to the next one.
                final byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                final StringBuilder buf = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon: bytes 0A 1B give
                // "0A:1B:", and the trailing colon is then trimmed to "0A:1B".
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context) {
		// Before API 23 the address comes from WifiManager; from 23 on it is read from the
		// interface named wlan0.
		if (Build.VERSION.SDK_INT < 23) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			return wifiInfo.getMacAddress();
		}else {
			return getMACAddress("wlan0");
		}
	}

	public static int getNetWorkType(Context context) {
		int mNetWorkType = NETWORKTYPE_INVALID;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Only a connected active network counts, and its type name is matched against WIFI and
		// MOBILE ignoring case.
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// On mobile, a non-empty default proxy host classes the link as WAP. Without one,
				// isFastMobileNetwork chooses between 3G and 2G.
				String proxyHost = Proxy.getDefaultHost();
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G : NETWORKTYPE_2G)
						: NETWORKTYPE_WAP;
			}
		}
		return mNetWorkType;
	}

	public static String getOSVersion() {
		String strOSVersion = "";
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Maps API levels 1 to 24 to a fixed label; any other level gives "".
		switch (sdkVersion) {

		case 1:
			strOSVersion = "The original, first, version of Android";
			break;

		case 2:
			strOSVersion = "Android 1.1";
			break;

		case 3:
			strOSVersion = "Android 1.5";
			break;

		case 4:
			strOSVersion = "Android 1.6";
			break;

		case 5:
			strOSVersion = "Android 2.0";
			break;

		case 6:
			strOSVersion = "Android 2.0.1";
			break;

		case 7:
			strOSVersion = "Android 2.1";
			break;

		case 8:
			strOSVersion = "Android 2.2";
			break;

		case 9:
			strOSVersion = "Android 2.3";
			break;

		case 10:
			strOSVersion = "Android 2.3.3";
			break;

		case 11:
			strOSVersion = "Android 3.0";
			break;

		case 12:
			strOSVersion = "Android 3.1";
			break;

		case 13:
			strOSVersion = "Android 3.2";
			break;

		case 14:
			strOSVersion = "Android 4.0";
			break;

		case 15:
			strOSVersion = "Android 4.0.3";
			break;

		case 16:
			strOSVersion = "Android 4.1";
			break;

		case 17:
			strOSVersion = "Android 4.2";
			break;

		case 18:
			strOSVersion = "Android 4.3";
			break;

		case 19:
			strOSVersion = "Android 4.4";
			break;

		case 20:
			strOSVersion = "Android 4.4W";
			break;

		case 21:
			strOSVersion = "Android 5.0.1";
			break;

		case 22:
			strOSVersion = "Android 5.1.1";
			break;

		case 23:
			strOSVersion = "Android 6.0";
			break;

		case 24:
			strOSVersion = "Android 7.0";
			break;

		default:
			break;
		}
		IGGLogUtils.printInfo(TAG, "OSVersion:" + strOSVersion);

		return strOSVersion;
	}

	public static String getSimOperatorName(Context context) {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// This reports the name of the registered network operator, which is read from the network
		// rather than the SIM.
		IGGLogUtils.printInfo(TAG, "SimOperatorName:" + telManager.getNetworkOperatorName());

		return telManager.getNetworkOperatorName();
	}

	public static int getSimOperatorType(Context contex) {
		TelephonyManager telManager = (TelephonyManager)contex.getSystemService(Context.TELEPHONY_SERVICE);
		int nSimOperatorType = 0;
		// The SIM operator code is compared as an exact string. Three codes map to CHINA_MOBILE
		// and one each to CHINA_UNICOM and CHINA_TELECOM; null or any other code gives 0
		// (UNKONW_SIM_OPERATOR).
		String simOperator = telManager.getSimOperator();
		if (simOperator != null) {
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007"))
				nSimOperatorType = CHINA_MOBILE;
			else if (simOperator.equals("46001"))
				nSimOperatorType = CHINA_UNICOM;
			else if (simOperator.equals("46003"))
				nSimOperatorType = CHINA_TELECOM;
		}

		return nSimOperatorType;
	}

	public final static long getStorageSize(){
	    File dataDir;
	    long blockSize;
	    long blockCount = 0;
	    long size;

	    // Uses the same mount rule and KiB arithmetic as getAvailableStorageSize, but counts all
	    // blocks rather than only free ones.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        dataDir = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(dataDir.getPath());
	        blockSize = stat.getBlockSize();
	        blockCount = stat.getBlockCount();
	    } else {
	        blockSize = 0;
	    }

	    size = blockSize * blockCount / 1024;
	    return size;
	}

	public static String getTargetSdkVersion(Context context) {
		String versionName = "";
		// Returns the target SDK level as a decimal string, for example "23".
		versionName = "" + context.getApplicationInfo().targetSdkVersion;

		return versionName;
	}

	private static boolean isFastMobileNetwork(Context context) {
		boolean ret = false;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IGGLogUtils.printInfo(TAG, "NetworkType():" + telephonyManager.getNetworkType());

		// Sorts radio types into slow (false) and fast (true). The slow types listed here,
		// NETWORK_TYPE_UNKNOWN and any type not listed all count as slow.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			ret = false;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			ret = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			ret = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			ret = false;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			ret = false;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			ret = true;
			break;
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			ret = true;
			break;
		// Unknown
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			ret = false;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
}
