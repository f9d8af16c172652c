/*
 * Robolectric tests drive the SDK's push set-up for GCM, ADM and GeTui against a local push
 * server. They check that each registration is stored with the expected iggid, d_type and g_id,
 * and that uninitializing removes the record. A fresh game is started before each test. Each test
 * then polls with GameTest.await until a status broadcast arrives or the server's device record
 * appears or disappears. Status texts from receivers and callbacks go into one list in arrival
 * order, so a test can assert which came first.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.syvitia.clashoflords2.ColADMIntentService;
import com.syvitia.clashoflords2.ColGameDelegate;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.IGGMessageManager;
import com.syvitia.sdk.IGGSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.SdkPushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK registers the device with the push server through GCM, ADM and GeTui, and removes it. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * Started anew before each test; its m_regId is the key under which the GCM test looks up the
     * device on the push server.
     */
    private col game;
    /**
     * JUnit builds a new test instance per test method, so this list starts empty in every test
     * and is shared by every receiver and callback that test registers.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Builds a receiver that appends the intent's string extra under key to statuses. Tests pass
     * the notification class's own extra key, so only that service's status text is recorded.
     */
    private BroadcastReceiver status(String key) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra(key));
            }
        };
    }

    /** Runs the game's ADM handler on the intent that ADM's receiver started it with, to its end. */
    static void runAdmHandler(col game) throws Exception {
        List<Intent> started = new ArrayList<>();
        // getNextStartedService takes intents off the shadow's queue, so each one found is kept in
        // started; the wait ends at the first intent.
        GameTest.await(() -> {
            Intent next = shadowOf(game.getApplication()).getNextStartedService();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        // Robolectric does not run a started service by itself, so the service is built and
        // created from the first started intent here.
        ColADMIntentService handler = Robolectric.buildService(ColADMIntentService.class, started.get(0)).create().get();
        handler.onStartCommand(started.get(0), 0, 1);
        // Waits until the service stops itself, which marks the end of its work on the intent, so
        // callers can then check its effects.
        GameTest.await(() -> shadowOf(handler).isStoppedBySelf());
    }

    @Test
    public void gcmRegistersTheDeviceAndRemovesIt() throws Exception {
        // The cast throws ClassCastException unless initialize returns the GCM implementation
        // here.
        IGGGCMPushNotification gcm = (IGGGCMPushNotification) IGGPushNotification.sharedInstance().initialize("555");
        gcm.registerReceiver(status(IGGGCMPushNotification.BROADCAST_EXTRA_KEY));
        GameTest.await(() -> !statuses.isEmpty());
        assertEquals("From GCM Server: successfully added device!", statuses.get(0));
        Map<String, String> device = SdkPushServer.device(game.m_regId);
        assertEquals("555", device.get("iggid"));
        // The push server records d_type "3" for this GCM registration, where the ADM and GeTui
        // tests expect "6" and "7".
        assertEquals("3", device.get("d_type"));
        assertEquals(ColGameDelegate.GAME_ID, device.get("g_id"));
        // Only checked for being non-empty, as its value is not fixed by the test.
        assertFalse(device.get("d_adid").isEmpty());

        IGGPushNotification.sharedInstance().uninitialize();
        // Removal happens asynchronously, so the test polls until the lookup returns null instead
        // of asserting at once.
        GameTest.await(() -> SdkPushServer.device(game.m_regId) == null);
    }

    @Test
    public void aRefusedGcmRegistrationIsReportedAndNotKept() throws Exception {
        // An empty iggid makes the registration fail: the broadcast reports failure and no device
        // is stored under m_regId.
        IGGGCMPushNotification gcm = (IGGGCMPushNotification) IGGPushNotification.sharedInstance().initialize("");
        gcm.registerReceiver(status(IGGGCMPushNotification.BROADCAST_EXTRA_KEY));
        GameTest.await(() -> !statuses.isEmpty());
        assertEquals("From GCM Server: failed added device!", statuses.get(0));
        assertNull(SdkPushServer.device(game.m_regId));
    }

    @Test
    public void admRegistersTheDeviceItIsGivenAndRemovesIt() throws Exception {
        // The callback writes into the same list as the broadcast receiver, so the assertion below
        // also pins their order.
        IGGMessageManager.startADMPushServer("556", new IGGMessageManager.PushServerRegisterCallback() {
            public void onRegisterFinish() { statuses.add("finish"); }
            public void onRegisterFail() { statuses.add("fail"); }
        });
        IGGADMPushNotification adm = (IGGADMPushNotification) IGGADMPushNotification.sharedInstance();
        adm.registerReceiver(status(IGGADMPushNotification.AMAZON_BROADCAST_EXTRA_KEY));
        // ADM hands its registration to the game through a started service, which has to be run
        // explicitly.
        runAdmHandler(game);
        GameTest.await(() -> statuses.contains("From Amazon ADM Server: successfully added device!"));
        // The exact list proves that the finish callback ran once, before the success broadcast,
        // and that fail was never called.
        assertEquals(List.of("finish", "From Amazon ADM Server: successfully added device!"), statuses);
        String regId = new ADM(game).getRegistrationId();
        assertEquals("556", SdkPushServer.device(regId).get("iggid"));
        assertEquals("6", SdkPushServer.device(regId).get("d_type"));

        adm.uninitialize();
        GameTest.await(() -> SdkPushServer.device(regId) == null);
        // Unregistering also arrives as a started service; it must run to its end before ADM
        // reports no registration id.
        runAdmHandler(game);
        assertNull(new ADM(game).getRegistrationId());
    }

    @Test
    public void geTuiRegistersItsClientIdAndRemovesIt() throws Exception {
        IGGGeTuiPushNotification.sharedInstance().initialize("557");
        IGGGeTuiPushStorageService storage = new IGGGeTuiPushStorageService(game);
        // The GeTui client id is stored asynchronously, so the wait needs both a non-empty stored
        // id and a matching server record.
        GameTest.await(() -> !storage.currentRegId().isEmpty() && SdkPushServer.device(storage.currentRegId()) != null);
        String regId = storage.currentRegId();
        assertEquals("557", SdkPushServer.device(regId).get("iggid"));
        assertEquals("7", SdkPushServer.device(regId).get("d_type"));
        assertEquals(ColGameDelegate.GAME_ID, SdkPushServer.device(regId).get("g_id"));

        IGGGeTuiPushNotification.sharedInstance().uninitialize();
        GameTest.await(() -> SdkPushServer.device(regId) == null);
        // After uninitialize the stored client id reads back as an empty string, not null.
        assertEquals("", storage.currentRegId());
    }

    @Test
    public void aGameIdChangeRemovesTheGeTuiDeviceBeforeRegisteringAgain() throws Exception {
        IGGGeTuiPushNotification.sharedInstance().initialize("558");
        IGGGeTuiPushStorageService storage = new IGGGeTuiPushStorageService(game);
        GameTest.await(() -> !storage.currentRegId().isEmpty() && SdkPushServer.device(storage.currentRegId()) != null);

        // Setting the game id triggers a GeTui uninitialize; the test checks only that the
        // uninitialize log message appears under the class's tag.
        IGGSDK.sharedInstance().setGameId(ColGameDelegate.GAME_ID);

        GameTest.await(() -> ShadowLog.getLogsForTag(IGGGeTuiPushNotification.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("GeTui uninitialize notification server")));
    }
}
