/*
 * Drives WegamersSDK as a game would from a Robolectric activity, against local community and
 * statistics servers installed before each test. Robolectric neither runs started services nor
 * fires alarms by itself, so await() pumps the main looper and hands every started intent to a
 * single WeGamersService, and tests fire alarms by sending their PendingIntent. SDK callbacks land
 * in heard as short strings that the tests match in order. tearDown destroys the SDK singleton so
 * each test begins from a clean state.
 */
package com.syvitia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.wegamers.sns.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import local.CommunityServer;
import local.LocalServers;
import local.StatsServer;

/**
 * The community SDK's jobs as the game calls them from its activity, against the local community
 * and statistics servers. The test plays the system's part: it runs the intents started for
 * WeGamersService, the alarms, and the main thread's posted work.
 */
@RunWith(RobolectricTestRunner.class)
public class WegamersSDKTest {
    private Application app;
    private Activity game;
    private ServiceController<WeGamersService> service;
    private int startId;
    /**
     * Copy-on-write because SDK callbacks may append from worker threads while the test thread
     * reads or compares the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommunityServer.install();
        StatsServer.install();
        LocalServers.start();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(WeGamersService.class).create();
        // Binding to WeGamersService returns this controller's own binder, so the SDK's bound
        // calls and the intents run by await() reach the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeGamersService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // WegamersSDK is a singleton, so destroying it here keeps one test's login and listeners
        // out of the next.
        WegamersSDK.getInstance().onDestroy();
        service.destroy();
    }

    /**
     * Every id derives from the name, e.g. "init" gives account "acct-init", SDK id "game-init"
     * and nickname "Lord init".
     */
    private static WeGamersSDKParams params(String name) {
        WeGamersSDKParams params = new WeGamersSDKParams();
        params.setGameAccountId("acct-" + name);
        params.setSdkId("game-" + name);
        params.setNickName("Lord " + name);
        return params;
    }

    /** As the game: sets the params and the red-dot listener, then initialises. */
    private int start(WeGamersSDKParams params) {
        WegamersSDK sdk = WegamersSDK.getInstance();
        sdk.setSdkParams(params);
        sdk.setWGMsgReddotListener(isNewMsg -> heard.add("reddot " + isNewMsg));
        // Returns initialize's result code; on 0 the listener then records "entrance <show>" and
        // "init" as they arrive.
        return sdk.initialize(game, new WegamersSDK.WGSDKInitListener() {
            @Override
            public void onInitComplete() {
                heard.add("init");
            }

            @Override
            public void onShowEntrance(boolean show) {
                heard.add("entrance " + show);
            }
        });
    }

    private LoginModel startAndLogIn(WeGamersSDKParams params) throws InterruptedException {
        assertEquals(0, start(params));
        // Login completes asynchronously through the service, so both the init callback and the
        // stored login model are awaited before reading it.
        await(() -> heard.contains("init") && HttpCore.getLoginModel(app) != null);
        return HttpCore.getLoginModel(app);
    }

    /** Runs the started service intents and the main thread's work until done holds. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; the assert fails the test with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs everything the SDK has posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records startService calls; each recorded intent is delivered here
            // with a fresh, increasing start id.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.get().onStartCommand(intent, 0, ++startId);
            }
            // Gives the SDK's worker threads and the local servers time to progress between
            // passes.
            Thread.sleep(20);
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Map<String, String> statsEvent(String type) throws InterruptedException {
        List<Map<String, String>> found = new ArrayList<>();
        await(() -> {
            // All events are scanned again on each pass; the wait ends at the first pass that
            // finds a match.
            StatsServer.events().stream().filter(e -> type.equals(e.get("type"))).forEach(found::add);
            return !found.isEmpty();
        });
        // The last match is the most recent event of that type, i.e. the one caused by the step
        // just before.
        return found.get(found.size() - 1);
    }

    private static WebView webView(Activity browser) {
        // Relies on the browser activity's content root holding the WebView as its first child.
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void initialiseLogsInReportsInitCompleteAndStartsPolling() throws Exception {
        LoginModel login = startAndLogIn(params("init"));

        // The entrance callback comes before init, and nothing else is reported on a clean start.
        assertEquals(Arrays.asList("entrance true", "init"), heard);
        assertEquals("game-init", login.gameId);
        assertNotNull(login.accessToken);
        // Polling is a repeating alarm every 60000 ms whose intent carries ACTION_CHECK for
        // WeGamersService.
        ShadowAlarmManager.ScheduledAlarm poll = alarms().getNextScheduledAlarm();
        assertEquals(60000, poll.interval);
        assertEquals(WeGamersService.ACTION_CHECK, shadowOf(poll.operation).getSavedIntent().getAction());

        // A login kept without the game's params is made again at the next start.
        WegamersSDK.getInstance().onDestroy();
        // Removing the stored params while the login stays stored forces a new login, seen as a
        // different access token.
        SharedPreferencesUtils.remove(app, "key_params_json");
        heard.clear();
        assertNotEquals(login.accessToken, startAndLogIn(params("init")).accessToken);
    }

    @Test
    public void missingParamsAreRefusedWithTheirCodes() {
        WegamersSDK sdk = WegamersSDK.getInstance();
        // initialize before any params is refused; each later call fails on the field just
        // emptied, an empty account id giving 6000 and a null SDK id 6001.
        assertEquals(6004, sdk.initialize(game));
        WeGamersSDKParams params = params("codes");
        params.setGameAccountId("");
        sdk.setSdkParams(params);
        assertEquals(6000, sdk.checkNewNoticeMessage());
        params.setGameAccountId("acct-codes");
        params.setSdkId(null);
        assertEquals(6001, sdk.startBrowser(game));

        // A refused call starts no service and no activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void failedLoginLeavesNoLoginAndNoPolling() throws Exception {
        WeGamersSDKParams params = params("closed");
        // The community server's "/closed" path makes login fail; init is still reported, and the
        // service's log under "WeGamersService login" marks that the attempt ended.
        params.setHttpUrl("http://" + CommunityServer.HOST + "/closed");
        start(params);
        await(() -> heard.contains("init") && !ShadowLog.getLogsForTag("WeGamersService login").isEmpty());

        assertNull(HttpCore.getLoginModel(app));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void newNoticeShowsTheDialogWhoseClickOpensTheNoticePage() throws Exception {
        WeGamersSDKParams params = params("notice");
        // A real PNG from the app's resources, so the dialog's image view gets a drawable it can
        // decode.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        String page = "http://" + CommunityServer.HOST + "/notice/siege";
        // The notice is posted before login, so the first check after login finds it as new.
        String msgId = CommunityServer.postNotice(params.getSdkId(), "Siege weekend", png, page);
        LoginModel login = startAndLogIn(params);

        // 0 only means the check was accepted; the dialog appears after the server answers.
        assertEquals(0, WegamersSDK.getInstance().checkNewNoticeMessage());
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Siege weekend", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        ImageView image = dialog.findViewById(R.id.iv_img);
        // The image arrives separately from the text, hence its own wait.
        await(() -> image.getDrawable() != null);

        // Clicking the notice closes the dialog, starts BrowserWebActivity for the notice page and
        // sends a PushDiscussionClickMsg event carrying the message id, the user's uin and the SDK
        // version.
        dialog.findViewById(R.id.layout).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserWebActivity.class.getName(), opened.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(BrowserWebActivity.class, opened).setup().get();
        assertEquals(page, shadowOf(webView(browser)).getLastLoadedUrl());
        Map<String, String> click = statsEvent("PushDiscussionClickMsg");
        assertEquals(msgId, click.get("msgId"));
        assertEquals(login.uin, click.get("uin"));
        assertEquals(String.valueOf(WegamersSDK.ANDROID_SDK_VERTION), click.get("version"));
    }

    public static class RedDots {
        final List<Boolean> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            posted.add(event.isHasNewMsg);
        }
    }

    @Test
    public void pollingFindsNewMentionsAndOpeningTheCommunityClearsTheRedDot() throws Exception {
        WeGamersSDKParams params = params("mention");
        startAndLogIn(params);
        RedDots redDots = new RedDots();
        EventBus.getDefault().register(redDots);
        try {
            CommunityServer.mention(params.getSdkId(), params.getGameAccountId());
            // Fires the poll alarm by hand; the service intent it starts is then run by await().
            alarms().getNextScheduledAlarm().operation.send();
            await(() -> heard.contains("reddot true"));
            // The red dot is reported both to the listener and, as a MessageEvent, on the default
            // EventBus.
            assertEquals(Arrays.asList(true), redDots.posted);

            WegamersSDK.getInstance().startBrowser(game);
            // Opening the community page clears the red dot, reported as false on both channels.
            Robolectric.buildActivity(BrowserWebActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            await(() -> heard.contains("reddot false"));
            assertEquals(Arrays.asList(true, false), redDots.posted);
        } finally {
            // The default EventBus is process-wide, so the subscriber is removed even when an
            // assert fails.
            EventBus.getDefault().unregister(redDots);
        }
    }

    @Test
    public void startBrowserOpensTheCommunityOrTheGivenPageAndReportsTheTimeSpent() throws Exception {
        startAndLogIn(params("browser"));
        WegamersSDK sdk = WegamersSDK.getInstance();

        assertEquals(0, sdk.startBrowser(game));
        ActivityController<BrowserWebActivity> home =
                Robolectric.buildActivity(BrowserWebActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Without a URL the browser loads HttpCore.HTTP_URL_OUT.
        assertEquals(HttpCore.HTTP_URL_OUT, shadowOf(webView(home.get())).getLastLoadedUrl());
        home.destroy();
        // Once the browser is destroyed, a UsedTimeForDiscussionEvent with a length reaches the
        // stats server.
        assertNotNull(statsEvent("UsedTimeForDiscussionEvent").get("length"));

        String page = "http://" + CommunityServer.HOST + "/forum/7";
        assertEquals(0, sdk.startBrowser(game, page));
        Activity browser = Robolectric.buildActivity(BrowserWebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(page, shadowOf(webView(browser)).getLastLoadedUrl());
    }
}
