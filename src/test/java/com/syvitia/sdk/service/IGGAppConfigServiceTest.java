/*
 * Tests loading the remote app config through the local CDN, whose hosts serve files from a
 * temporary folder. setUp resets the SDK, installs that folder, starts the local servers and runs
 * the game's SDK set-up. publish places a config file under one host, and load blocks until the
 * service's callback has stored the error and the config. The tests show the order in which hosts
 * are tried and the fallback to the copy saved by an earlier load.
 */
package com.syvitia.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.clashoflords2.ColGameDelegate;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestSupport;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import local.AppConfigCdn;
import local.LocalServers;

/**
 * Remote app config through the local CDN, after the game's SDK set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class IGGAppConfigServiceTest {

    /**
     * Any JSON body; tests compare it verbatim with the raw string the service returns.
     */
    private static final String CONFIG = "{\"notice\":\"maintenance at 02:00\"}";

    @Rule
    public TemporaryFolder cdnRoot = new TemporaryFolder();

    /**
     * Written by load's callback and read only after load returns.
     */
    private IGGError error;
    private IGGAppConfig config;

    @Before
    public void setUp() throws Exception {
        // SDK state is reset first, and the CDN root is installed and the servers started before
        // the SDK set-up runs.
        SdkTestSupport.resetSdk();
        AppConfigCdn.install(cdnRoot.getRoot());
        LocalServers.start();
        ColGameDelegate.initIGGSDK(RuntimeEnvironment.getApplication(), () -> { });
    }

    private File publish(String host, String text) throws Exception {
        // Each host has its own subfolder, and the path ends in appconf, the game id and
        // game.json, matching the "game" name that load requests.
        File file = new File(cdnRoot.getRoot(), host + "/appconf/" + ColGameDelegate.GAME_ID + "/game.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void load() throws InterruptedException {
        // The callback may run on another thread, so completion is signalled through an atomic
        // reference that await polls.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new IGGAppConfigService().load("game", IGGSDKConstant.IGGAppConfigContentFormat.JSON, (e, c) -> {
            error = e;
            config = c;
            done.set(true);
        });
        SdkTestSupport.await(done::get);
    }

    @Test
    public void loadsTheConfigFromThePrimaryCdn() throws Exception {
        File file = publish(AppConfigCdn.HOSTS[0], CONFIG);

        load();

        assertTrue(error.isNone());
        assertEquals(CONFIG, config.getRawString());
        assertEquals("config.sdkhost.example", config.getNode());
        assertEquals(IGGSDKConstant.IGGAppSource.REMOTE, config.getSource());
        // The config id is the file's modification time in whole seconds.
        assertEquals(file.lastModified() / 1000, config.getId());
        assertEquals("127.0.0.1", config.getClientIp());
        // The server timestamp must be within a minute of the local clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - config.getServerTimestamp()) < 60);
    }

    @Test
    public void aFailingStageFallsOverToTheNext() throws Exception {
        // An empty file on the first host counts as a failure and the second host has no file, so
        // the loader goes on to HOSTS[2].
        publish(AppConfigCdn.HOSTS[0], "");
        publish(AppConfigCdn.HOSTS[2], CONFIG);

        load();

        assertTrue(error.isNone());
        assertEquals("config-snd.sdkhost.example", config.getNode());
        assertEquals(CONFIG, config.getRawString());
    }

    @Test
    public void withoutAnyCdnTheSavedCopyIsUsed() throws Exception {
        // No host has a file and nothing has been saved yet, so the load fails and gives no
        // config.
        load();
        assertTrue(error.isOccurred());
        assertNull(config);

        File file = publish(AppConfigCdn.HOSTS[1], CONFIG);
        load();
        assertEquals("standby-config.sdkhost.example", config.getNode());

        // With the file gone from every host, the load still succeeds from the copy saved by the
        // previous load and keeps that copy's node.
        file.delete();
        load();
        assertTrue(error.isNone());
        assertEquals(CONFIG, config.getRawString());
        assertEquals("standby-config.sdkhost.example", config.getNode());
    }
}
