/*
 * Checks the web addresses the SDK builds for a signed-in player. A session is opened on the local
 * CGI server and written into the SDK's session store before the game starts, so the SDK begins
 * already signed in. The forum and service addresses are compared whole. The livechat address ends
 * with device details that differ between machines, so only its prefix is compared exactly, and
 * its decoded tail is checked piece by piece. The payment livechat address must reuse that same
 * encoded tail unchanged.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.util.LocalStorage;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import local.CgiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages the game opens for the signed-in player, on the region set at start-up. */
@RunWith(RobolectricTestRunner.class)
public class IGGURLBundleTest {

    @Test
    public void pagesCarryThePlayersSessionAndDevice() throws Exception {
        CgiServer.Session session = CgiServer.openSession(CgiServer.newAccount(), "3600");
        // The session is written here, before startGame runs.
        LocalStorage stored = new LocalStorage(RuntimeEnvironment.getApplication(), "IGGSDK_session_file");
        stored.writeString("iggId", session.account.iggId);
        stored.writeString("accessKey", session.accessKey);
        // The expiry is set far ahead so the stored session stays usable for the whole test.
        stored.writeString("expireAt", "2099-01-01 00:00:00");
        GameTest.startGame();
        String key = session.accessKey;
        String id = session.account.iggId;
        IGGURLBundle urls = IGGURLBundle.sharedInstance();

        assertEquals("http://goto.sdkhost.example/game/forum/YOUR_GAME_ID?signed_key=" + key + "&uid=" + id, urls.forumURL());
        assertEquals("http://goto.sdkhost.example/game/service/YOUR_GAME_ID?mobile=1&login=1&signed_key=" + key
                + "&dev_ver=" + Build.MODEL + "&game_ver=1.0&l=", urls.serviceURL());
        String chat = "?signed_key=" + key + "&uid=" + id + "&username=" + id + "&game_info=";
        String livechat = urls.livechatURL();
        // This is the index just past "&game_info=". For "...&game_info=abc", at points at the
        // "a", so substring(0, at) keeps the fixed prefix and substring(at) keeps only the encoded
        // details.
        int at = livechat.indexOf("&game_info=") + "&game_info=".length();
        assertEquals("http://goto.sdkhost.example/game/livechat/YOUR_GAME_ID" + chat, livechat.substring(0, at));
        String gameInfo = livechat.substring(at);
        String info = URLDecoder.decode(gameInfo, StandardCharsets.UTF_8);
        // The device part lists manufacturer and model first, and anything after the second comma
        // is left unchecked.
        assertTrue(info, info.startsWith("version:1.0#1;device:" + Build.MANUFACTURER + "," + Build.MODEL + ","));
        assertTrue(info, info.contains(";os:android," + Build.VERSION.RELEASE + ";network:"));
        // The payment page must carry the identical encoded game info, so both pages describe the
        // device the same way.
        assertEquals("http://goto.sdkhost.example/game/livechat/YOUR_GAME_ID/payment" + chat + gameInfo, urls.paymentLivechatURL());
    }
}
