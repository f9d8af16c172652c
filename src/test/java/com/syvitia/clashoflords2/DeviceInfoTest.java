/*
 * Exercises the device helpers the native game reads, each test on a freshly started game. It
 * covers locale, model, version and clock from CommonUtility, the connection name taken from the
 * shadow ConnectivityManager, and the file create, split and delete helpers. It also covers
 * DeviceUuidFactory's Android ID check and stored UUID, and ColIGGIdsManager's UUID and ADID.
 * Several values come back as byte arrays, which the tests decode as UTF-8.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device information the native game reads: CommonUtility, DeviceUuidFactory, ColIGGIdsManager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    @Test
    public void commonUtilityReportsTheDevice() throws Exception {
        // The next calls see the changed default locale, so the language is fr and the country FR.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", CommonUtility.getLanguage());
        assertEquals("FR", CommonUtility.getCountry());
        assertEquals(android.os.Build.MODEL, CommonUtility.getDeviceModel());
        assertArrayEquals("1.0".getBytes(StandardCharsets.UTF_8), CommonUtility.getVersion());
        // getPhoneTime gives milliseconds as decimal text; the 5 s window allows for a slow run.
        long phoneTime = Long.parseLong(new String(CommonUtility.getPhoneTime(), StandardCharsets.UTF_8));
        assertTrue(Math.abs(System.currentTimeMillis() - phoneTime) < 5000);
        assertNull(CommonUtility.getImei());
    }

    @Test
    public void connectStateNamesTheNetworkInUse() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is listed but disconnected while mobile is connected, so the name must come from
        // the connected network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", new String(CommonUtility.getConnectState(), StandardCharsets.UTF_8));

        // With both networks down, the result is the fixed text not connect.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("not connect", new String(CommonUtility.getConnectState(), StandardCharsets.UTF_8));
    }

    @Test
    public void filesAreReadSplitAndRemoved() throws Exception {
        File dir = new File(game.getCacheDir(), "notes");
        // On the same path the first call returns false and the second true, so the result reports
        // whether the folder already existed.
        assertFalse(CommonUtility.mkDir(dir.getPath()));
        assertTrue(CommonUtility.mkDir(dir.getPath()));
        File file = new File(dir, "a.txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("1&one\n2&two\n");
        }
        // Splitting on a newline drops the empty piece after the final line, leaving two entries.
        assertArrayEquals(new String[]{"1&one", "2&two"}, CommonUtility.getFileBySplit(file.getPath(), "\n"));
        assertTrue(CommonUtility.delFile(file.getPath()));
        // Reading a deleted file yields null rather than throwing.
        assertNull(CommonUtility.getFileText(file.getPath()));
    }

    @Test
    public void deviceUuidIsKeptInPreferencesAndFollowsTheAndroidId() {
        // A short id such as 1234 is rejected and reads back as null, while a 16-hex-digit id is
        // returned unchanged.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "1234");
        assertNull(DeviceUuidFactory.getAndroidID());
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("0123456789abcdef", DeviceUuidFactory.getAndroidID());

        String first = DeviceUuidFactory.deviceUuid().toString();
        // The uuid is stored under device_id in device_id.xml preferences, and a later call
        // returns that stored value.
        assertEquals(first, game.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
        assertEquals(first, DeviceUuidFactory.deviceUuid().toString());
    }

    @Test
    public void gameIdsAreCreatedOnceAndCanBeAltered() throws Exception {
        assertEquals("", ColIGGIdsManager.getUUID());
        // createUUID makes the id once; a second call returns the same one, and an empty
        // replacement through alterUUID is ignored.
        String uuid = ColIGGIdsManager.createUUID();
        assertEquals(uuid, ColIGGIdsManager.createUUID());
        ColIGGIdsManager.alterUUID("");
        assertEquals(uuid, ColIGGIdsManager.getUUID());
        ColIGGIdsManager.alterUUID("0000-1111");
        assertEquals("0000-1111", ColIGGIdsManager.getUUID());

        String[] adid = new String[1];
        // Called on a separate thread that is joined at once; the one-slot array carries the
        // result out of the lambda.
        Thread reader = new Thread(() -> adid[0] = ColIGGIdsManager.syncCreateADID());
        reader.start();
        reader.join();
        assertNotEquals("", adid[0]);
        assertEquals(adid[0], ColIGGIdsManager.getADID());
        ColIGGIdsManager.alterADID("ad-1");
        assertEquals("ad-1", ColIGGIdsManager.getADID());
    }
}
