/*
 * Exercises the game's push paths against the local push servers. It covers registering and
 * dropping the device, the player id reaching the SDK's push registration, and a GCM message being
 * queued as a job, reported, shown and clicked back into the game. It also checks that MQTT
 * broadcasts become notifications. Each test starts a fresh game through GameTest.startGame, which
 * also installs the servers that the assertions then query. Results that arrive later are read
 * with GameTest.await, which drains the main looper between checks.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.syvitia.crm.ext.message.monitor.IGGMqttMessageNotification;

import java.util.Map;

import local.PushServer;
import local.SdkPushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The game's push: device registration, GCM messages, MQTT notices. */
@RunWith(RobolectricTestRunner.class)
public class GamePushTest {
    /**
     * The started activity, used for its system services, its application and its registration id.
     */
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Looked up on every call, so it always reflects the current game's notification service.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void theDeviceIsRegisteredAndUnregistered() throws Exception {
        // Startup must already have produced a registration id, because the push server is queried
        // by that id below.
        assertFalse(game.m_regId.isEmpty());
        // The operator name is set before registering, so the registration request carries it and
        // d_operator_name can be checked.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("AT&T");
        ColNotify.registerNotify("555", "1051");
        // Registration reaches the server asynchronously, so the test polls by m_regId instead of
        // reading the map before it arrives.
        GameTest.await(() -> PushServer.device(game.m_regId) != null);
        Map<String, String> device = PushServer.device(game.m_regId);
        assertEquals("555", device.get("iggid"));
        assertEquals("1051", device.get("g_id"));
        // d_type is checked against the fixed value that the registration sends.
        assertEquals("3", device.get("d_type"));
        assertFalse(device.get("d_adid").isEmpty());
        assertEquals(android.os.Build.MODEL, device.get("d_model"));
        assertEquals("AT&T", device.get("d_operator_name"));

        // Unregistering takes only the player id; the device is gone once the server lookup by
        // registration id returns null.
        ColNotify.unRegisterNotify("555");
        GameTest.await(() -> PushServer.device(game.m_regId) == null);
    }

    @Test
    public void theSdkRegistersThePlayersDeviceOnceThePlayerIsKnown() throws Exception {
        // Setting the player id is what triggers the SDK's push registration; the "push
        // registered" line under tag col marks it done before the SDK server is read.
        payV2.setIggID("555");
        GameTest.await(() -> GameTest.logs("col").contains("push registered"));
        assertEquals("555", SdkPushServer.device(game.m_regId).get("iggid"));
    }

    @Test
    public void aGcmMessageIsReportedAndShown() throws Exception {
        // Shaped like a GCM delivery: the text goes in msg and the message id in m_qid, which
        // later keys the server's message state and the click intent.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", "Your castle is under attack").putExtra("m_qid", "q1");
        // The receiver only hands the work to a job; the first pending job must carry the
        // service's job id.
        new GcmReceiver().onReceive(game, message);
        JobScheduler jobs = (JobScheduler) game.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(GCMIntentService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());

        // Called directly to run what the job would run; the test waits until the server records
        // the state this path reports for q1 before reading the notification.
        GCMIntentService.onMessageReceive(game, message);
        GameTest.await(() -> "2".equals(PushServer.messageState("q1")));
        Notification shown = notifications().getNotification(0);
        assertEquals("Your castle is under attack", shown.tickerText.toString());

        // The content intent carries m_qid, which lets a click be tied back to its message.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("q1", click.getStringExtra("m_qid"));
        // Delivering the click to MyReceiver must start the col activity.
        new MyReceiver().onReceive(game, click);
        assertEquals(col.class.getName(), shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Seen within three minutes of the game being left: reported as read in the game.
        GCMIntentService.resetLineTime();
        // The same intent is reused with a new id, so only the line-time reset differs from the
        // first delivery.
        GCMIntentService.onMessageReceive(game, message.putExtra("m_qid", "q2"));
        GameTest.await(() -> "5".equals(PushServer.messageState("q2")));
    }

    @Test
    public void anMqttNoticeBecomesANotification() throws Exception {
        // The notice text is read from the content field of a JSON payload.
        game.sendBroadcast(new Intent(IGGMqttMessageNotification.ACTION_MESSAGE)
                .putExtra(IGGMqttMessageNotification.EXTRA_MESSAGE, "{\"content\":\"Maintenance at noon\"}"));
        GameTest.await(() -> notifications().getNotification(0) != null);
        assertEquals("Maintenance at noon", notifications().getNotification(0).tickerText.toString());

        ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        game.sendBroadcast(new Intent(IGGMqttMessageNotification.ACTION_MESSAGE)
                .putExtra(IGGMqttMessageNotification.EXTRA_MESSAGE, "{\"title\":\"no content\"}"));
        // A condition that is already true still idles the main looper once, which lets the
        // broadcast be handled before the checks.
        GameTest.await(() -> true);
        assertNull(notifications().getNotification(0));
        // A payload without a content field must produce no notification at all.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
