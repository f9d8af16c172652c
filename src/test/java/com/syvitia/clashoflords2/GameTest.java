/*
 * Shared harness for the game's Robolectric tests. startGame installs and starts every local
 * server and resets the SDK and support singletons. It then clears cached static fields so that
 * each test sees a fresh process, and registers a billing service on the shadow package manager.
 * Finally it builds the col activity through its whole setup lifecycle. await and logs let tests
 * poll for results that the game delivers later on the main thread or records through the shadow
 * log.
 */
package com.syvitia.clashoflords2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;

import com.android.trivialdrives.util.IabHelper;

import com.syvitia.android.WegamersSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.syvitia.crm.CrmTestSupport;
import com.syvitia.sdk.SdkTestSupport;

import local.CgiAccounts;
import local.BattleStorage;
import local.CgiServer;
import local.CommunityServer;
import local.CrmServer;
import local.GraphServer;
import local.LocalServers;
import local.LoginServer;
import local.PayServer;
import local.PromotionServer;
import local.PushServer;
import local.SdkPayServer;
import local.SdkPushServer;
import local.RealNameServer;
import local.StatsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What runs and tests share: the local servers up, the game started from its launcher activity as
 * the system starts it, and waiting for what the game hands back on the main thread.
 */
public final class GameTest {
    private GameTest() {
    }

    /**
     * Starts with no launch intent, as the launcher does.
     */
    public static ActivityController<col> startGame() throws Exception {
        return startGame(null);
    }

    /** The game started from launch, e.g. a notification's intent. */
    public static ActivityController<col> startGame(Intent launch) throws Exception {
        // Every server is installed before LocalServers.start, and all of this happens before the
        // activity is built, so the game's startup already reaches these servers.
        GraphServer.install();
        PushServer.install();
        PayServer.install();
        LoginServer.install();
        CgiServer.install();
        CgiAccounts.install();
        SdkPushServer.install();
        CommunityServer.install();
        StatsServer.install();
        SdkPayServer.install();
        BattleStorage.install();
        PromotionServer.install();
        RealNameServer.install();
        CrmServer.install();
        LocalServers.start();
        SdkTestSupport.resetSdk();
        CrmTestSupport.resetCrm();
        // A fresh process: the player's id and the community SDK are not cached yet.
        clear(payV2.class, "m_IGGID_v2");
        clear(WegamersSDK.class, "mInstance");
        // The device has the store app, whose billing service the billing helper binds; the
        // store holds none of this player's purchases yet.
        ComponentName billing = new ComponentName(IabHelper.STORE_PACKAGE, "com.android.vending.billing.InAppBillingService");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addServiceIfNotPresent(billing);
        packages.addIntentFilterForService(billing, new IntentFilter(IabHelper.ACTION_BIND_BILLING));
        // OWNED is a static collection on IabHelper; clearing it reflectively keeps one test's
        // purchases out of the next.
        Field owned = IabHelper.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((Collection<?>) owned.get(null)).clear();
        // setup() drives create, start and resume, so the game has run its startup callbacks by
        // the time this returns.
        return Robolectric.buildActivity(col.class, launch).setup();
    }

    /**
     * Nulls a static field by reflection; the field must be declared on type itself, because
     * getDeclaredField does not search superclasses.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until cond holds; fails after ten seconds. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        // Wall-clock deadline in milliseconds; the condition is checked after each idle and before
        // the deadline test, so a condition that comes true on the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The game's callbacks land on the main looper, so without idling it a condition that
            // waits on main-thread work could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep lets background threads progress between polls, which gives roughly
            // 500 rounds in ten seconds when each idle is quick.
            Thread.sleep(20);
        }
    }

    /** The messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
        // Copies only the message text; a tag with no entries yields an empty list.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game told the native side so far. */
    public static List<String> jni() {
        return logs("jniCallback");
    }
}
