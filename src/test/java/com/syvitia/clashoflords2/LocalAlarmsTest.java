/*
 * Checks the local reminder path. localPush reads lines of the form "seconds&text" from a file and
 * schedules an alarm only for times still ahead. AlarmReceiver turns a fired alarm's intent into a
 * notification, and pushClear cancels what was scheduled. setUp points localPush's static
 * m_sNotiFile at a temporary file, so each test writes its own reminders. A second test checks
 * that the expansion downloader service stops itself once started.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvitia.localService.AlarmReceiver;
import com.syvitia.localService.ObbDownloaderService;
import com.syvitia.localService.localPush;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local alarms: localPush schedules the future lines of its file; AlarmReceiver shows them. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlarmsTest {
    private col game;
    private File reminders;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        // A fresh temporary file per test, removed when the JVM exits.
        reminders = File.createTempFile("alarms", ".txt");
        reminders.deleteOnExit();
        Field file = localPush.class.getDeclaredField("m_sNotiFile");
        file.setAccessible(true);
        file.set(null, reminders.getPath());
    }

    @Test
    public void futureRemindersAreScheduledShownAndCleared() throws Exception {
        // Reminder times are in seconds, so the current time is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        try (FileWriter out = new FileWriter(reminders)) {
            // One line is ten minutes past and one is ten minutes ahead; the second text itself
            // contains '&', and the assertion below needs all of it back, so only the first '&'
            // can act as the separator.
            out.write((now - 600) + "&Too late\n" + (now + 600) + "&Harvest & Feast at the mill\n");
        }
        localPush.pushBeg();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Only the future line is scheduled, which gives exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        // The alarm's intent is delivered directly instead of advancing the clock; its
        // notification is expected under id 1.
        new AlarmReceiver().onReceive(game, alarm);
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Harvest & Feast at the mill", shadowOf(manager).getNotification(1).tickerText.toString());

        localPush.pushClear();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theExpansionDownloaderNeedsALicence() {
        // Creating the service and sending one start command with start id 1 must leave it stopped
        // by itself.
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
