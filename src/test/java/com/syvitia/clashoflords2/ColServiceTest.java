/*
 * Drives ColService under Robolectric against a temporary reminder file. setUp starts the game,
 * keeps the default time zone out of the 10 o'clock hour, and uses reflection to point the
 * service's static m_sNotiFile and m_sleepTime at that file and a sleep of 1. Each test writes
 * lines of the form seconds&text and starts the service. It then checks notification id 1 through
 * the shadow NotificationManager, along with the service's log lines. tearDown destroys the
 * service and joins any thread still running ColService's nested classes before it restores the
 * zone and deletes the file, so no poller outlives its test.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local reminders: ColService reads the game's reminder file and posts what falls due. */
@RunWith(RobolectricTestRunner.class)
public class ColServiceTest {
    private col game;
    private File reminders;
    /**
     * Null until a test builds the service; tearDown destroys it only when it is set.
     */
    private ServiceController<ColService> service;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // The game stays alive: ColService ends the process when it stops without it.
        game = GameTest.startGame().get();
        // No reminder shows between 10:00 and 10:59; keep the clock out of that hour.
        zone = TimeZone.getDefault();
        // UTC is tried first. If the current UTC hour is 10, GMT+05:00 moves it to 15, which is
        // outside the blocked hour.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 10) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        }
        // Starts empty; a test fills it through write before or after starting the service.
        reminders = File.createTempFile("reminders", ".txt");
        set("m_sNotiFile", reminders.getPath());
        set("m_sleepTime", 1);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            service.destroy();
        }
        // The service's polling thread ends at its next poll; it must not go on polling for the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread counts as the poller when any frame on its stack belongs to a nested or
            // anonymous class of ColService, that is, a class named with the ColService$ prefix.
            // join has no timeout, so it waits for the destroyed service's loop to end.
            if (Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(ColService.class.getName() + "$"))) {
                thread.join();
            }
        }
        TimeZone.setDefault(zone);
        reminders.delete();
    }

    /**
     * The null target works only because these fields are static; a name that does not exist
     * throws NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = ColService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void write(String text) throws Exception {
        try (FileWriter out = new FileWriter(reminders)) {
            out.write(text);
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static long now() {
        // Seconds since the epoch, the same unit as the reminder file's timestamps.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void postsTheReminderThatFallsDueWhileTheGameIsAway() throws Exception {
        service = Robolectric.buildService(ColService.class).create().startCommand(0, 1);
        // Written once the service has taken its start time; it reads the file 3 s after. A blank
        // line is skipped.
        GameTest.await(() -> GameTest.logs("MainStadyService").contains("休眠2秒开始"));
        // The first entry is 60 s in the past and the last is 1 s ahead, so only the last should
        // be posted. Its text contains an &, and the ticker below keeps it, so only the first &
        // separates the time from the text.
        write((now() - 60) + "&Yesterday's reminder\n\n" + (now() + 1) + "&Gold & gems ready\n");

        GameTest.await(() -> notifications().getNotification(1) != null);
        Notification notification = notifications().getNotification(1);
        assertEquals("Gold & gems ready", notification.tickerText.toString());
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // The stale entry must leave no trace in the service's log, not merely go unposted.
        assertTrue(GameTest.logs("MainStadyService").stream().noneMatch(m -> m.contains("Yesterday's reminder")));
    }

    @Test
    public void keepsAReminderThatIsNotDue() throws Exception {
        // An hour ahead, far beyond the 5 s wait below.
        long later = now() + 3600;
        write(later + "&Later\n");
        service = Robolectric.buildService(ColService.class).create().startCommand(0, 1);

        Thread.sleep(5000);
        assertNull(notifications().getNotification(1));
        // The log line that carries the entry's exact timestamp shows that the file was read and
        // the entry kept.
        assertTrue(GameTest.logs("MainStadyService").stream().anyMatch(m -> m.contains("当前队列时间 " + later)));
    }
}
