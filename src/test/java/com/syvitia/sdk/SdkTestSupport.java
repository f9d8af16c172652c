/*
 * Lets Robolectric tests start from a clean SDK and wait for asynchronous callbacks. resetSdk
 * clears the cached singletons that Robolectric would otherwise carry from one test into the next.
 * await drives the main looper until a condition holds, so callbacks posted to the main thread get
 * delivered.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;
import com.syvitia.sdk.push.IGGADMPushNotification;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGGeTuiPushNotification;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test support: a fresh process's SDK singletons for each test (Robolectric keeps static state
 * between tests), and waiting for results that come back on the main thread.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Sets the static "instance" field of each listed class to null through reflection, so the
     * next sharedInstance call creates a fresh object. A listed class without such a field makes
     * getDeclaredField throw.
     */
    public static void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{IGGSDK.class, IGGAppProfile.class, IGGNotificationCenter.class,
                IGGNotificationMessageCenter.class, IGGURLBundle.class, IGGGCMPushNotification.class,
                IGGADMPushNotification.class, IGGGeTuiPushNotification.class, CacheLoadingManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The current account session is cleared in a separate step because it is held in its own
        // static field.
        IGGAccountSession.currentSession = null;
    }

    /** Runs the main looper until done is true; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms of wall-clock time from the first check.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs every task posted so far, which is how results delivered
            // on the main thread reach the condition.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more here, so a result that arrives right at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
