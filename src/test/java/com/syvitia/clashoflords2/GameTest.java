package com.syvitia.clashoflords2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.GraphServer;
import local.LocalServers;
import local.LoginServer;
import local.PayServer;
import local.PushServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What runs and tests share: the local servers up, the game started from its launcher activity as
 * the system starts it, and waiting for what the game hands back on the main thread.
 */
public final class GameTest {
    private GameTest() {
    }

    public static ActivityController<col> startGame() throws Exception {
        GraphServer.install();
        PushServer.install();
        PayServer.install();
        LoginServer.install();
        LocalServers.start();
        return Robolectric.buildActivity(col.class).setup();
    }

    /** Runs the main looper until cond holds; fails after ten seconds. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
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
