/*
 * Fires the game's analytics calls on a started game and reads back what reached the
 * AppEventsLogger and AppsFlyerLib log tags. Values are logged as numbers, so 3 and 314 appear as
 * 3.0 and 314.0. An event whose value does not parse is dropped and logs nothing.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics: the game's events reach Facebook app events and AppsFlyer. */
@RunWith(RobolectricTestRunner.class)
public class FBAppEventTest {

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
    }

    @Test
    public void eventsAreSentWithTheirValues() {
        FBAppEvent.APPLaunch("555");
        FBAppEvent.Purchase("555", "gem_pack", "4.99");
        FBAppEvent.purchaseFailure(3);
        // The AppsFlyer event takes its userid from the id set here rather than from an argument.
        payV2.setIggID("555");
        FBAppEvent.onSendAFEvent("af_level_up");
        FBAppEvent.joinGuild("Lions", "314");

        String events = String.join("\n", GameTest.logs("AppEventsLogger"));
        assertTrue(events, events.contains("app_launch igg_id=555"));
        assertTrue(events, events.contains("fb_mobile_purchase value=4.99"));
        assertTrue(events, events.contains("purchaseFailure value=3.0"));
        // joinGuild logs the guild number 314 as the value and the player id 555 as
        // fb_content_type.
        assertTrue(events, events.contains("Join Group value=314.0 fb_content_type=555"));
        assertTrue(GameTest.logs("AppsFlyerLib").stream().anyMatch(m -> m.endsWith("af_level_up {userid=555}")));
    }

    @Test
    public void anEventWithABadValueIsDropped() {
        // An empty price and a non-numeric guild number each drop their event, leaving the tag
        // empty.
        FBAppEvent.InitiateCheckout("555", "gem_pack", "");
        FBAppEvent.joinGuild("Lions", "not-a-number");
        assertEquals(0, GameTest.logs("AppEventsLogger").size());
    }
}
