/*
 * A sticky background service that reads scheduled notification entries from a text file on
 * external storage and posts them one at a time as the game's notification. onStartCommand starts
 * a thread that records the start time in epoch seconds, waits three seconds, loads the list
 * through getNotifyFromFile, and then loops in startNotify, calling notifyDo every m_sleepTime
 * seconds. notifyDo stops the service once the game's package is the top task or the list is
 * empty. Otherwise it removes the head entry once its time has passed, and shows it only outside
 * the 10 o'clock hour and only if the entry is later than the start time. The list, the stop flag
 * and the start time are written under m_lock, and onDestroy ends the whole process when
 * col.s_Instance is null.
 */
package com.syvitia.clashoflords2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class ColService extends Service {

    /**
     * Static, so it outlives any one service instance. notifyDo and onDestroy set it to true to
     * end the polling loop, and each new start thread resets it to false.
     */
    private static boolean m_bServiceStop = false;
    private static int count = 1;
    /**
     * Held in seconds; startNotify multiplies it by 1000 for Thread.sleep, so this value gives a
     * 120000 ms pause between checks.
     */
    private static int m_sleepTime = 2 * 60;                        //轮询间隔，2分钟轮询一次
    private static String m_sNotiFile = "/mnt/sdcard/external-sd/col2notifyFiletEn.txt";  //消息存储文件名
    private static String m_splitNotify = "&";              //消息体字符串每个字段之间的分隔符是&
    private static Object m_lock = new Object();
    /**
     * Entries whose time is not greater than this are removed without being shown, so only entries
     * scheduled after the service started can appear.
     */
    private static long m_TimeBegin = 0;                            //开始推送时间，单位秒
    /**
     * Consumed only from index 0, so entries are handled in file order. A later entry is not
     * looked at until every earlier one has been removed, even if the later one is already due.
     */
    private static ArrayList<PushData> m_notifyList = new ArrayList<>();
    public static col m_col = null;

    /**
     * Date.getHours reads the device's local time zone. Any time from 10:00 to 10:59 returns
     * false, and a due entry checked in that hour is removed without being shown.
     */
    private boolean bCanPullTime() {
        // 10点时段不弹
        Date d = new Date();
        int nHour = d.getHours();
        Log.v("MainStadyService", "nHour is " + Integer.toString(nHour));
        if (10 == nHour) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each line is "time&text", with time in epoch seconds. A line with no '&' is skipped; a
     * non-integer time throws here, outside the loop's catch, and ends the thread before polling starts.
     */
    private void getNotifyFromFile() {
        synchronized (m_lock) {
            String groupSeparator = System.getProperty("line.separator");
            // Splits on the platform line separator, the same one getFileText rejoins lines with,
            // so each file line becomes one element. A missing or unreadable file yields null,
            // which leaves the previous list untouched.
            String[] notfiryStrGroup = CommonUtility.getFileBySplit(m_sNotiFile, groupSeparator);
            if (null != notfiryStrGroup) {
                // The list is cleared only after the file has been read, so a reload replaces the
                // list instead of appending duplicates.
                m_notifyList.clear();
                for (String notifyStr : notfiryStrGroup) {
                    // The limit of 2 keeps any further '&' inside the text: "100&a&b" gives time
                    // 100 and text "a&b".
                    String[] notifyData = notifyStr.split(m_splitNotify, 2);
                    if (notifyData.length < 2) {
                        continue;
                    }
                    PushData pushdData = new PushData();
                    pushdData.iPushTime = Integer.parseInt(notifyData[0]);
                    pushdData.sPushTxt = notifyData[1];
                    m_notifyList.add(pushdData);
                }
            }
        }

    }

    /**
     * Stores the given instance in a static field; no code here reads m_col.
     */
    public static void init(col data) {
        m_col = data;
    }

    /**
     * At most one entry is handled per call, so several overdue entries are drained one per tick.
     * With curTime 1000 and m_TimeBegin 900, a head time of 950 is posted and removed (outside the
     * 10 o'clock hour), 850 is removed silently, and 1100 stays for a later tick.
     */
    private void notifyDo() {
        synchronized (m_lock) {
            boolean bIsAct = CommonUtility.isTopActivity(getApplicationContext());
            Log.v("bIsAct is ", Boolean.toString(bIsAct));
            if (bIsAct || m_notifyList.isEmpty()) {
                Log.v("MainStadyService", "推送数据为空将或游戏在运行状态将退出 ");
                // Setting the flag before stopSelf makes startNotify's loop exit once its current
                // sleep ends.
                m_bServiceStop = true;
                Log.v("MainStadyService", "stopSelf 服务自动关闭");
                stopSelf();
                return;
            }
            Date d = new Date();
            long curTime = d.getTime() / 1000;

            PushData pushdData = m_notifyList.get(0);
            Log.v("MainStadyService", "当前手机时间  " + Long.toString(curTime) +
                    "当前队列时间 " + Long.toString(pushdData.iPushTime) +
                    "服务开始时间 " + Long.toString(m_TimeBegin));

            if (pushdData.iPushTime <= curTime) {
                if (bCanPullTime() && pushdData.iPushTime > m_TimeBegin) {
                    // Always posts with ID 1, so each new notification replaces the previous one
                    // instead of stacking.
                    CommonUtility.putNotification(getApplicationContext(), 1, pushdData.sPushTxt);
                    Log.v("MainStadyService", "推送发送成功 " + pushdData.sPushTxt);
                }
                // The entry is removed whether or not it was shown, so a suppressed entry never
                // comes back.
                m_notifyList.remove(0);
            }
        }
    }

    /**
     * Builds a plain notification with ID 0 whose tap launches the package's .col activity.
     * notifyDo calls the CommonUtility version instead, and no code here calls this one.
     */
    private void putNotification(String sText) {
        Context context = getApplicationContext();
        //状態列に表示する一言
        CharSequence tickerText = sText;
        //現在時間（通知を発行する時間）を取得
        long when = System.currentTimeMillis();
        //NotificationManagerを取得
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //通知ドロワーのタイトル
        CharSequence contentTitle = context.getString(R.string.app_name);
        //通知ドロワーに表示する一言
        CharSequence contentText = tickerText;

        ComponentName cn = new ComponentName(context.getPackageName(),
                context.getPackageName() + ".col");

        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(cn);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Notification channels exist only from Android O. Creating a channel with an ID that
        // already exists does not add a duplicate, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CommonUtility.channeId,
                    "ChannelLove",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        //Notificationを作成
        Notification notification = new NotificationCompat.Builder(context, CommonUtility.channeId)
                //ステータスバーに表示されるアイコン
                .setSmallIcon(R.drawable.icon)
                //状態列に表示する一言
                .setTicker(tickerText)
                //通知ドロワーのタイトル
                .setContentTitle(contentTitle)
                //通知ドロワーに表示する一言
                .setContentText(contentText)
                //通知を発行する時間
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning flags replaces every bit the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //NotificationManagerにNotificationを登録
        //同じidを指定すると通知は上書きされる
        notificationManager.notify(0, notification);
    }

    /**
     * Runs on the thread started by onStartCommand. The file is read only once here, so edits made
     * after start are not seen until the next start.
     */
    private void startNotify() {
        Log.v("MainStadyService", "推送线程开始  " +   Long.toString(m_TimeBegin));
        getNotifyFromFile();
        while (!m_bServiceStop) {
            try {
                notifyDo();
                // An interrupt during the sleep is caught and ignored, and the loop polls again.
                Thread.sleep(m_sleepTime * 1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public int getConunt1() {
        return count;
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the stop flag under the lock, so a running loop ends after its current sleep.
        synchronized (m_lock) {
            m_bServiceStop = true;
            m_TimeBegin = 0;
            Log.v("MainStadyService", "游戏激活 m_gameIsActive = true ");
        }
        // When the game's static instance is gone, the whole process ends, including any start
        // thread that is still sleeping.
        if (col.s_Instance == null) {
            Log.v("MainStadyService", "彻底关闭游戏");
            System.exit(0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches a new thread. If an earlier thread is still alive, resetting
        // the stop flag lets both poll the same shared list.
        new Thread(new Runnable() {
            public void run() {
                synchronized (m_lock) {
                    m_bServiceStop = false;
                    Date d = new Date();
                    // Milliseconds divided by 1000 gives epoch seconds, the same unit as entry
                    // times and notifyDo's curTime.
                    m_TimeBegin = d.getTime();
                    m_TimeBegin = m_TimeBegin / 1000;
                }
                try {

                    Log.v("MainStadyService", "休眠2秒开始");
                    // Delays the first file read and foreground check by 3000 ms.
                    Thread.sleep(3000);
                    Log.v("MainStadyService", "休眠2秒结束");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.v("MainStadyService", "服务初始化");
                startNotify();
            }
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent; this method never reads the intent.
        return START_STICKY;
    }



}
