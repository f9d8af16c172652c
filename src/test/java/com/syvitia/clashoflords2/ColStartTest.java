/*
 * Boots the game through GameTest.startGame and checks that its singletons are wired together. The
 * activity must be both col.s_Instance and the context, the ads SDK must finish initialising, a
 * created UUID must read back, and the device uuid and version must be non-empty. It then prints
 * one line per component, so a run also serves as a start-up report. main runs the class through
 * JUnitCore and exits with a status a script can check.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game from its launcher activity, as the system does. Its main method is the README's
 * start command: it runs this under Robolectric and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class ColStartTest {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ColStartTest.class);
        // Only failures are printed, as stack traces; a passing run prints just the test's own
        // lines.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit code 0 when every test passed and 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startsTheGamesParts() throws Exception {
        col game = GameTest.startGame().get();
        assertSame(game, col.s_Instance);
        assertSame(game, col.getContext());
        // Polls rather than asserting once, since initialisation may finish after startGame
        // returns.
        GameTest.await(MobileAds::isInitialized);
        String uuid = ColIGGIdsManager.createUUID();
        assertEquals(uuid, ColIGGIdsManager.getUUID());
        assertFalse(DeviceUuidFactory.deviceUuid().toString().isEmpty());
        assertTrue(CommonUtility.getVersion().length > 0);

        System.out.println("col started: " + game.getPackageName() + " (" + game.getString(R.string.app_name) + ")");
        System.out.println("  CommonUtility: language " + CommonUtility.getLanguage() + ", model " + CommonUtility.getDeviceModel()
                + ", version " + new String(CommonUtility.getVersion()));
        System.out.println("  DeviceUuidFactory: device uuid " + DeviceUuidFactory.deviceUuid());
        System.out.println("  ColIGGIdsManager: uuid " + uuid);
        System.out.println("  GoogleAdmobMgr: ads initialised " + MobileAds.isInitialized());
        System.out.println("  IGGSDK: game " + com.syvitia.sdk.IGGSDK.sharedInstance().getGameId() + ", "
                + com.syvitia.sdk.IGGSDK.sharedInstance().getRegionalCenter());
        System.out.println("  IGGCRM: support server "
                + com.syvitia.crm.ext.server_center.IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL());
    }
}
