/*
 * Drives rewarded video ads through GoogleAdmobMgr and checks what it reports to the native side,
 * read from the jniCallback log. Each report names an event, a unit number and a status. A type's
 * units are tried in turn, so a report on one unit is followed by the next unit loading. setUp
 * waits for the ads SDK to initialise and empties every cached ad, so each test begins with
 * nothing loaded.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Rewarded video: loading, falling back through a type's units, showing and the reward. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdmobMgrTest {

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
        GameTest.await(MobileAds::isInitialized);
        // An earlier game's one-minute preload may have filled units of the static table since:
        // each test starts with none loaded, as a fresh start has.
        for (Object unit : ReflectionHelpers.<Map<Integer, ?>>getStaticField(GoogleAdmobMgr.class, "s_adData").values()) {
            // Only the cached ad is dropped; the unit entries themselves stay in s_adData.
            ReflectionHelpers.setField(unit, "rewardedAd", null);
        }
    }

    /**
     * Returns the reports that follow the first occurrence of report, or an empty list if that
     * report has not been logged yet, so an await built on it simply keeps polling.
     */
    private static List<String> after(String report) {
        List<String> told = GameTest.jni();
        int at = told.indexOf(report);
        return at < 0 ? new ArrayList<>() : told.subList(at + 1, told.size());
    }

    @Test
    public void aLoadedVideoIsShownAndRewarded() throws Exception {
        // For type 3, unit 3000 is reported with status 2 and then unit 3001 with status 1; the
        // second unit loading after the first is what these reports show.
        GoogleAdmobMgr.loadAd(3);
        // Reports from earlier games' one-minute preload may come in between: read what follows
        // the loading report.
        GameTest.await(() -> after("adsNewVideoLoadedType 3000 2").contains("adsNewVideoLoadedType 3001 1"));

        GoogleAdmobMgr.showAd(3);
        GameTest.await(() -> GameTest.jni().contains("adsVideoRewarded 3"));
        // The shown ad is used up: the unit reloads.
        GameTest.await(() -> after("adsVideoRewarded 3").contains("adsNewVideoLoadedType 3001 1"));
    }

    @Test
    public void showingWithoutAVideoLoadsOneAndUnknownUnitsFail() throws Exception {
        GoogleAdmobMgr.showAd(5);
        GameTest.await(() -> after("adsNewVideoLoadedType 5000 2").contains("adsNewVideoLoadedType 5001 1"));
        // Showing with nothing loaded only starts a load, so no reward report may appear.
        assertTrue(GameTest.jni().stream().noneMatch(m -> m.startsWith("adsVideoRewarded")));

        // Both units are reported with status 3 before the check, with no wait in between, so
        // these reports are made during the calls themselves.
        GoogleAdmobMgr.loadAdRewardVideo(5004);
        GoogleAdmobMgr.loadAdRewardVideo(9001);
        assertTrue(GameTest.jni().containsAll(Arrays.asList("adsNewVideoLoadedType 5004 3", "adsNewVideoLoadedType 9001 3")));
    }
}
