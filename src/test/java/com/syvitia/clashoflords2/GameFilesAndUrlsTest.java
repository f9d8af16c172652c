/*
 * Checks small static helpers on a started game. url.openUrl picks an intent by scheme, and
 * NetTool posts and gets against a local PushServer. FileHelp builds names and paths and deletes
 * folders, and DownloadState hands each value out once. Started intents are read back from the
 * shadow activity in the order they were started.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import local.PushServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Files, download state, URLs and HTTP for the native game. */
@RunWith(RobolectricTestRunner.class)
public class GameFilesAndUrlsTest {
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    @Test
    public void urlsOpenByTheirScheme() {
        // A market link opens as ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK, a mailto link as
        // ACTION_SENDTO, and any other link as ACTION_VIEW with the address kept as data.
        url.openUrl("market://details?id=com.syvitia.clashoflords2");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        url.openUrl("mailto:support@example.com");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(game).getNextStartedActivity().getAction());

        url.openUrl("https://example.com/news");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
    }

    @Test
    public void netToolPostsAndGets() throws Exception {
        // Registration posts form fields, after which PushServer holds the device under reg-1 with
        // iggid 555.
        String reply = NetTool.httpPost("http://push.acme.example/api/register_device.php",
                "iggid=555&g_id=1051&d_type=3&d_regid=reg-1");
        assertEquals(0, new JSONObject(reply).getInt("code"));
        assertEquals("555", PushServer.device("reg-1").get("iggid"));

        reply = NetTool.executeHttpGet("http://push.acme.example/api/unregister_device.php?iggid=555&d_regid=reg-1");
        assertEquals(0, new JSONObject(reply).getInt("code"));
        assertNull(PushServer.device("reg-1"));
        // Unregistering the same device a second time gets code 2, where the first time got 0.
        reply = NetTool.executeHttpGet("http://push.acme.example/api/unregister_device.php?iggid=555&d_regid=reg-1");
        assertEquals(2, new JSONObject(reply).getInt("code"));

        // An unreachable host yields null rather than an exception.
        assertNull(NetTool.executeHttpGet("http://unknown.invalid/"));
    }

    @Test
    public void fileHelpersWorkUnderTheGamesOwnDataPath() throws Exception {
        // The version goes before the extension, so game.db with 3 gives game3.db, and a name
        // without a dot gives null.
        assertEquals("game3.db", FileHelp.GetDBNameWithVer("game.db", 3));
        assertNull(FileHelp.GetDBNameWithVer("game", 3));
        // Database paths sit under the package's databases folder.
        assertTrue(FileHelp.GetPhoneDataBase("game.db").endsWith("/" + game.getPackageName() + "/databases/game.db"));

        File dir = new File(game.getCacheDir(), "obb/sub");
        // Creates both nested folders, obb and sub, in one call.
        FileHelp.CreatePathFile(dir.getPath());
        File file = new File(dir, "a.png");
        assertTrue(file.createNewFile());
        assertTrue(FileHelp.isExist(file.getPath()));
        // Deleting the top folder also removes its subfolder and the file inside.
        FileHelp.delFolder(new File(game.getCacheDir(), "obb").getPath());
        assertFalse(FileHelp.isExist(file.getPath()));
    }

    @Test
    public void downloadStateIsReadOnce() {
        DownloadState.setState(4);
        DownloadState.setStateChange(true);
        // Each peek returns the value and resets it, to -1 for the state and to false for the
        // change flag.
        assertEquals(4, DownloadState.peekState());
        assertEquals(-1, DownloadState.peekState());
        assertTrue(DownloadState.peekStateChanged());
        assertFalse(DownloadState.peekStateChanged());
    }
}
