/*
 * Static helpers for device and locale queries, file reading, an HTTP POST, a foreground check,
 * and posting notifications. Helpers that need a Context (operator, Wi-Fi, version, connectivity)
 * go through s_col, so init must be called with the game activity before them. Before init they
 * hit a NullPointerException, which most of them catch and turn into an empty or null result. File
 * reading runs getFileBySplit, then getFileText(String), then getFileText(File); ColService uses
 * this chain to load its notification list. putNotification is the poster that ColService's loop
 * calls for each due entry.
 */
package com.syvitia.clashoflords2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonUtility {

    /**
     * Set by init. Every Context-dependent helper reads it without a null check.
     */
    private static  col s_col = null;

    public CommonUtility() {

    }

    /**
     * Shared channel ID for every notification posted here and by ColService, so all of them share
     * one set of channel settings.
     */
    public static String channeId = "COL2EN";

    public static void init(col data){
        s_col = data;
    }

    //获取语言
    public static String getLanguage()
    {
        // Reads the JVM default locale, which follows the device setting. The result is a
        // lowercase language code such as "en", or "" if none is set.
        String language = "";
        try
        {
            language = Locale.getDefault().getLanguage();
            if (null == language) language = "";
        }
        catch(Exception e)
        {
            language = "";
            e.printStackTrace();
        }
        return language;
    }

    //获取国家
    public static String getCountry()
    {
        // Same as getLanguage but returns the region code, such as "US", or "" when the locale has
        // none.
        String country = "";
        try
        {
            country = Locale.getDefault().getCountry();

        }
        catch(Exception e)
        {
            country = "";
            e.printStackTrace();
        }
        return country;
    }

    //是否root
    public static boolean isRoot()
    {
        // Checks only two fixed su paths. A binary in any other location, or an exception from the
        // check, gives false.
        boolean root = false;
        try
        {
            if (((new File("/system/bin/su")).exists()) || ((new File("/system/xbin/su")).exists()))
            {
                root = true;
            }
            else
            {
                root = false;
            }
        }
        catch(Exception e)
        {

        }
        return root;
    }

    public static String getOperCode()
    {
        // Returns the SIM operator code (MCC followed by MNC). Returns "" when the telephony
        // service is missing, before init, or on any exception.
        String operCode = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) s_col.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm)
            {
                operCode = tm.getSimOperator();
                if (null == operCode)
                {
                    operCode = "";
                }
            }

        }
        catch(Exception e)
        {
            operCode = "";
            e.printStackTrace();
        }
        return operCode;
    }

    public static String getOperName()
    {
        // Same pattern as getOperCode, but returns the operator's display name.
        String operName = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) s_col.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm)
            {
                operName = tm.getSimOperatorName();
                if (null == operName)
                {
                    operName = "";
                }
            }
        }
        catch(Exception e)
        {
            operName = "";
            e.printStackTrace();
        }
        return operName;
    }

    //获取制造者
    public static String getFacturer()
    {
        String ft = "";
        try
        {
            ft = android.os.Build.MANUFACTURER;
            if (null == ft) ft = "";
        }
        catch(Exception e)
        {
            ft = "";
            e.printStackTrace();
        }
        return ft;
    }

    //获取MODEL
    public static String getDeviceModel()
    {
        String model = "";
        try
        {
            model = android.os.Build.MODEL;
            if (null == model) model = "";
        }
        catch(Exception e)
        {
            model = "";
            e.printStackTrace();
        }
        return model;
    }

    //获取设备码
    public static String getSerialNumber()
    {
        String sn = "";
        try
        {
            sn = android.os.Build.SERIAL;
            if (null == sn) sn = "";
        }
        catch(Exception e)
        {
            sn = "";
            e.printStackTrace();
        }
        return sn;
    }

    //获取设备版本
    public static String getDeciveVersion()
    {
        String ver = "";
        try
        {
            ver = android.os.Build.VERSION.RELEASE;
            if (null == ver) ver = "";
        }
        catch(Exception e)
        {
            ver = "";
            e.printStackTrace();
        }
        return ver;
    }

    public static String getWifiAddress() {
        // Reads the MAC of the current Wi-Fi connection through s_col. Returns "" when the value
        // is null or on any exception, including before init.
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) s_col.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();


            if (macAddress == null) {
                macAddress = "";
            }
        }
        catch(Exception e){
            macAddress = "";
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getImei() {
        return null;
    }

    //获取用户时区
    public static String getTimeZone()
    {
        // Uses only the raw offset, so daylight saving is ignored, and integer division truncates
        // toward zero. A +5:30 zone (19800000 ms) gives "5", and a -3:30 zone gives "-3".
        String szTimeZone = "";
        try
        {
            TimeZone tz = TimeZone.getDefault();
            int hour = tz.getRawOffset() / (60 * 60 * 1000);
            szTimeZone = String.valueOf(hour);
        }
        catch(Exception e)
        {
            szTimeZone = "";
            e.printStackTrace();
        }
        return szTimeZone;
    }

    //获取版本号
    public static byte[] getVersion()
    {
        // Returns the manifest versionName as UTF-8 bytes. Returns null on any failure, including
        // before init or when versionName is null.
        byte[] byBuff = null;
        try
        {
            PackageManager pm = s_col.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(s_col.getPackageName(), 0);
            byBuff = pi.versionName.getBytes("UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return byBuff;
    }

    /**
     * Wi-Fi is checked first, so a device with both links returns "wifi", and CONNECTING counts
     * the same as CONNECTED. Unlike the other getters this one does not catch: a null s_col, or
     * getNetworkInfo returning null for a type the device lacks, reaches the caller as a
     * NullPointerException.
     */
    public static byte[] getConnectState() throws UnsupportedEncodingException {
        ConnectivityManager manager = (ConnectivityManager) s_col
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 判断WIFI
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();

        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return "wifi".getBytes("UTF-8");
        }
        // 判断数据流量网络
        NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState();

        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return "mobile".getBytes("UTF-8");
        }

        return "not connect".getBytes("UTF-8");
    }

    //获取手机时间
    public static byte[] getPhoneTime()
    {
        // Returns milliseconds since the epoch, not the seconds ColService uses, as UTF-8 decimal
        // digits. One second after the epoch gives the bytes of "1000"; on failure the result is
        // null.
        byte[] byBuff = null;
        try
        {
            Date d = new Date();
            long time = d.getTime();
            String strTime = Long.toString(time);
            Log.v("MainStadyService", "getPhoneTime is " + strTime);
            byBuff = strTime.getBytes("UTF-8");

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return byBuff;
    }

    /**
     * Returns null when the file is missing or unreadable. String.split treats splitBy as a regex
     * and drops trailing empty strings, and an empty file gives one empty string, which ColService
     * skips as a line without '&'.
     */
    public static String[] getFileBySplit(String sPath, String splitBy)
    {
        String sText = getFileText(sPath);

        if (null == sText) return null;
        String[] strBuff =  sText.split(splitBy);//分隔
        return strBuff;
    }

    /**
     * The existence check means a missing file returns null without printing a stack trace.
     */
    public static String getFileText(String sPath)
    {
        File file = new File(sPath);
        String s = null;
        if(file.exists()){
            s = getFileText(file);
        }
        return s;
    }

    /**
     * Reads with the platform default charset and joins lines with the platform separator, adding
     * none after the last line. A trailing newline in the file is therefore dropped. Any read
     * error prints a stack trace and returns null.
     */
    public static String getFileText(File file)
    {
        String s = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String groupSeparator = System.getProperty("line.separator");
            String text = null;
            while ((text = reader.readLine()) != null) {
                // The check uses the buffer's length, not the line index. So if the first line is
                // empty, the next line is also appended without a separator: lines "" and "a"
                // become "a".
                if (sb.length() == 0) {
                    sb.append(text);
                } else {
                    sb.append(groupSeparator + text);
                }
            }
            reader.close();
            s = sb.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }
    /**
     * Returns true whenever no exception is thrown, including when the file did not exist or
     * File.delete returned false.
     */
    public static boolean delFile(String sPath)
    {
        boolean bRet = false;
        try
        {
            File file = new File(sPath);
            file.delete();
            bRet = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * The return value reports only whether the path already existed. A call that has to create
     * the directory returns false whether or not mkdirs succeeds.
     */
    public static boolean mkDir(String sPath)
    {
        boolean bRet = false;
        try
        {
            File file = new File(sPath);
            if(!file.exists()){
                // 不存在，创建该目录
                file.mkdirs();
            }else{
                bRet = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Builds a new DefaultHttpClient for each call and sends the entity in a POST. Any exception,
     * including a network error, yields null, so callers must check the result.
     */
    public static HttpResponse httpPostDo(String uri, HttpEntity entity)
    {
        HttpResponse r = null;
        try
        {
            // 创建HttpClient对象
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(uri);
            post.setEntity(entity);
            r = client.execute(post);
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    //游戏是否在前台
    public static boolean isTopActivity(Context context)
    {
        // Looks only at the single most recent task and compares its top activity's package with
        // the fixed package name. From API 21 the system restricts getRunningTasks to the caller's
        // own tasks.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0)
        {
            String topPackage = tasks.get(0).topActivity.getPackageName();
            System.out.println("---------------包名-----------" + topPackage);
            if ("com.syvitia.clashoflords2".equals(topPackage))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a notification with a custom layout (icon, app name, text, today's date) whose tap
     * launches the package's .col activity. Posting with an nID that is already showing replaces
     * that notification. The whole body is in a try, so any failure, such as a missing resource,
     * is printed and nothing is posted.
     */
    public static void putNotification(Context context, int nID, String sText) {
        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            CharSequence contentTitle = context.getString(R.string.app_name);
            CharSequence contentText= sText;
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteView.setImageViewResource(R.id.image, R.drawable.icon);
            remoteView.setTextViewText(R.id.title,contentTitle);
            remoteView.setTextViewText(R.id.text, contentText);
            // The pattern uses the default locale and time zone, so the date shown is the device's
            // local day.
            SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
            remoteView.setTextViewText(R.id.time, sdft.format(date));

            //启动游戏
            ComponentName cn = new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".col");

            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(cn);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 reuses any matching PendingIntent already held by the system.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            //通知
            //NotificationManagerServiceを取得
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channeId,
                        "ChannelLove",
                        NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(context, channeId)
                    //ステータスバーに表示されるアイコン
                    .setSmallIcon(R.drawable.icon)
                    //状態列に表示する一言
                    .setTicker(sText)
                    //通知ドロワーのタイトル
                    .setContentTitle(contentTitle)
                    //通知ドロワーに表示する一言
                    .setContentText(contentText)
                    //通知を発行する時間
                    .setWhen(now)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            // Must follow build(), because it overrides the collapsed layout the builder produced
            // with the custom RemoteViews.
            notification.contentView = remoteView;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(nID, notification);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same notification as putNotification, but a tap sends a broadcast to MyReceiver
     * carrying qid and line as extras. Using nID as the request code gives each ID its own
     * PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when an ID is reused, so a tap always
     * delivers the latest values for that ID.
     */
    public static void putNotification2(Context context, int nID, String sText, String qid, String line) {
        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            CharSequence contentTitle = context.getString(R.string.app_name);
            CharSequence contentText = sText;
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteView.setImageViewResource(R.id.image, R.drawable.icon);
            remoteView.setTextViewText(R.id.title, contentTitle);
            remoteView.setTextViewText(R.id.text, contentText);
            SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
            remoteView.setTextViewText(R.id.time, sdft.format(date));
            //启动游戏

            ComponentName cn = new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".col");

            Intent intent = new Intent(context, MyReceiver.class);
            intent.putExtra("m_qid", qid);
            intent.putExtra("m_line", line);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, nID, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            //通知
            //NotificationManagerServiceを取得
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channeId,
                        "ChannelLove",
                        NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(context, channeId)
                    //ステータスバーに表示されるアイコン
                    .setSmallIcon(R.drawable.icon)
                    //状態列に表示する一言
                    .setTicker(sText)
                    //通知ドロワーのタイトル
                    .setContentTitle(contentTitle)
                    //通知ドロワーに表示する一言
                    .setContentText(contentText)
                    //通知を発行する時間
                    .setWhen(now)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = remoteView;

            notificationManager.notify(nID, notification);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
