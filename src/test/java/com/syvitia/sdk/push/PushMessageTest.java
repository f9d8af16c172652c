/*
 * Checks how pushed messages reach the SDK from each provider's entry point: a GeTui broadcast,
 * the GCM receiver followed by the game's job service, and an ADM broadcast run through the game's
 * ADM service. The listeners added in setUp sort payloads into a CRM list and an SDK list. The
 * state that the local SdkPushServer records for each message id shows whether it was reported,
 * and the shadowed notification manager shows whether it was posted. Each test gets a freshly
 * started game from setUp before anything is delivered.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.syvitia.clashoflords2.ColGCMIntentService;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.PushMessageBusinessType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import local.SdkPushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Pushed messages: each provider's handler broadcasts them in the app, where the CRM part goes to
 * the CRM listener and the rest to the SDK's; a notification is posted and reported read unless
 * the game handles messages itself. And the read and open reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private col game;
    /**
     * Message strings received by the CRM-type and SDK-type listeners; tests tell where a message
     * was routed by which list grew.
     */
    private final List<String> crm = new ArrayList<>();
    private final List<String> sdk = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        IGGNotificationMessageCenter center = IGGNotificationMessageCenter.sharedInstance();
        center.addPushMessageLister(PushMessageBusinessType.CRM, (info, message) -> crm.add(message));
        center.addPushMessageLister(PushMessageBusinessType.SDK, (info, message) -> sdk.add(message));
    }

    private ShadowNotificationManager notifications() {
        // Robolectric's shadow of the notification manager, from which tests read the
        // notifications the SDK posted.
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void geTuiDelivers(String payload) {
        // Imitates a GeTui delivery: the provider's action, the action code extra the handler
        // expects, and the payload as UTF-8 bytes. setPackage keeps the broadcast inside the
        // game's own receivers.
        game.sendBroadcast(new Intent(PushManager.ACTION).setPackage(game.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void theCrmPartGoesToTheCrmSideOnlyAndTheRestIsShownAndReportedRead() throws Exception {
        // A push provider started after the CRM's listener keeps it.
        IGGPushNotification.sharedInstance().initialize("555");
        // m_crm is a JSON string nested inside the message JSON, so its quotes are escaped twice;
        // the CRM listener receives the inner JSON once unescaped, as the next assert shows.
        geTuiDelivers("{\"msg\":\"Your ticket was answered\",\"m_qid\":\"c1\",\"m_crm\":\"{\\\"code\\\":101,\\\"id\\\":7}\"}");
        GameTest.await(() -> crm.size() == 1);
        assertEquals("{\"code\":101,\"id\":7}", crm.get(0));
        assertTrue(sdk.isEmpty());
        // A message carrying m_crm posts no notification and is never reported, as the null state
        // for c1 confirms at the end.
        assertTrue(notifications().getAllNotifications().isEmpty());

        geTuiDelivers("{\"msg\":\"Castle under attack\",\"m_qid\":\"s1\"}");
        // The server recording state 5 for s1 is the sign that the message went all the way
        // through to its read report; the listener and the notification are checked only after
        // that.
        GameTest.await(() -> "5".equals(SdkPushServer.messageState("s1")));
        assertEquals("Castle under attack", sdk.get(0));
        assertEquals(1, crm.size());
        Notification shown = notifications().getNotification(0);
        // The payload carries no title, so the title shown comes from the app and not from the
        // message.
        assertEquals("Lords 2", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Castle under attack", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(SdkPushServer.messageState("c1"));
    }

    @Test
    public void aGcmMessageIsHandedToTheGamesServiceShownAndReportedRead() throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", "Your troops are back").putExtra("m_qid", "g1");
        new IGGGcmBroadcastReceiver().onReceive(game, message);
        // The receiver does not handle the message itself; it schedules a job under
        // IGGGcmBroadcastReceiver.JOB_ID that names the game's GCM service.
        JobInfo job = ((JobScheduler) game.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(IGGGcmBroadcastReceiver.JOB_ID);
        assertEquals(ColGCMIntentService.class.getName(), job.getService().getClassName());

        // Robolectric does not run scheduled jobs, so the test builds the service and hands it the
        // same intent directly.
        Robolectric.buildService(ColGCMIntentService.class).create().get().onHandleWork(message);
        GameTest.await(() -> "5".equals(SdkPushServer.messageState("g1")));
        assertEquals("Your troops are back", sdk.get(0));
        Notification shown = notifications().getNotification(0);
        assertEquals("Lords 2", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the game activity with messageId set, which the last test
        // shows is enough for the game to report the message.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(col.class.getName(), open.getComponent().getClassName());
        assertEquals("g1", open.getStringExtra("messageId"));
    }

    @Test
    public void withCustomHandlingAnAdmMessageIsOnlyBroadcast() throws Exception {
        // With custom handling on, the message only reaches the listeners: no notification is
        // posted and no read report is sent, as the asserts check.
        IGGSDK.sharedInstance().setPushMessageCustomHandle(game, true);
        game.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(game.getPackageName())
                .putExtra("msg", "A gift for you").putExtra("m_qid", "a1"));
        // The broadcast only starts the game's ADM service; this helper runs that service until it
        // stops itself.
        PushRegistrationTest.runAdmHandler(game);
        GameTest.await(() -> !sdk.isEmpty());
        assertEquals("A gift for you", sdk.get(0));
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertNull(SdkPushServer.messageState("a1"));
    }

    @Test
    public void readAndOpenedMessagesAreReported() throws Exception {
        // Reports the read state directly, and the server then holds that state for r1.
        IGGGCMPushNotification.onMessageRead("r1", "5");
        GameTest.await(() -> "5".equals(SdkPushServer.messageState("r1")));

        // The game opened from a notification posted while it was not running.
        Bundle posted = new Bundle();
        posted.putString("messageId", "r2");
        posted.putString("messageState", "2");
        // Starting the game with messageId and messageState extras is enough for it to report r2;
        // the server then records 4, not the 2 carried in the extras.
        GameTest.startGame(new Intent(game, col.class).putExtras(posted));
        GameTest.await(() -> "4".equals(SdkPushServer.messageState("r2")));
    }
}
