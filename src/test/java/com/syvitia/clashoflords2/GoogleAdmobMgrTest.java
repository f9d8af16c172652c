package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rewarded video: loading, falling back through a type's units, showing and the reward. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdmobMgrTest {

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
        GameTest.await(MobileAds::isInitialized);
    }

    @Test
    public void aLoadedVideoIsShownAndRewarded() throws Exception {
        GoogleAdmobMgr.loadAd(3);
        GameTest.await(() -> GameTest.jni().contains("adsNewVideoLoadedType 3001 1"));
        List<String> told = GameTest.jni();
        assertTrue(told.indexOf("adsNewVideoLoadedType 3000 2") < told.indexOf("adsNewVideoLoadedType 3001 1"));
        assertTrue(told.contains("adsNewVideoLoadedType 3000 2"));

        GoogleAdmobMgr.showAd(3);
        GameTest.await(() -> GameTest.jni().contains("adsVideoRewarded 3"));
        // The shown ad is used up: the unit reloads.
        GameTest.await(() -> GameTest.jni().stream().filter("adsNewVideoLoadedType 3001 1"::equals).count() == 2);
    }

    @Test
    public void showingWithoutAVideoLoadsOneAndUnknownUnitsFail() throws Exception {
        GoogleAdmobMgr.showAd(5);
        GameTest.await(() -> GameTest.jni().contains("adsNewVideoLoadedType 5001 1"));
        assertTrue(GameTest.jni().stream().noneMatch(m -> m.startsWith("adsVideoRewarded")));

        GoogleAdmobMgr.loadAdRewardVideo(5004);
        GoogleAdmobMgr.loadAdRewardVideo(9001);
        assertTrue(GameTest.jni().containsAll(Arrays.asList("adsNewVideoLoadedType 5004 3", "adsNewVideoLoadedType 9001 3")));
    }
}
