/*
 * Checks ColGameDelegate.initIGGSDK under Robolectric: which device register id the SDK settles
 * on, whether the first start is announced, and which URLs it builds. Each finished init appends
 * the SDK's register id to registerIdsAtFinish, so the list's indices count completed starts.
 * setUp resets the SDK singleton, and resetSdk() between starts within a test makes the next init
 * behave like a fresh process.
 */
package com.syvitia.clashoflords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.SdkTestSupport;
import com.syvitia.util.UUIDUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ColGameDelegateTest {

    private Application app;
    private final List<String> registerIdsAtFinish = new ArrayList<>();
    /**
     * Reads the register id at the moment init finishes, which is the value the assertions
     * compare.
     */
    private final IGGSDK.IGGSDKinitFinishListener listener =
            () -> registerIdsAtFinish.add(IGGSDK.sharedInstance().getDeviceRegisterId());

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startUpWorksOutTheDeviceIdAndRecordsTheFirstStart() throws Exception {
        // A valid Android id, so the aid pair is kept in the register id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b687");
        List<String> firstStarts = new ArrayList<>();
        IGGNotificationCenter.sharedInstance().addObserver(IGGSDK.NotificationNames.firstStartUp,
                notification -> firstStarts.add(notification.getName()));

        ColGameDelegate.initIGGSDK(app, listener);

        // The SDK is ready once the advertising id, which comes later on the main thread, joins
        // the stored id.
        SdkTestSupport.await(() -> !registerIdsAtFinish.isEmpty());
        assertEquals(1, firstStarts.size());
        String registerId = registerIdsAtFinish.get(0);
        // The id joins a 36-character advertising id and the Android id, in that order, separated
        // by a comma.
        assertTrue(registerId, registerId.matches("gaid=[0-9a-f-]{36},aid=5f3a9c01d2e4b687"));
        assertEquals(registerId, new IGGDeviceStorage(app).currentDeviceUID());

        // The next start reuses the stored id and is no first start.
        ColGameDelegate.initIGGSDK(app, listener);
        // Read without waiting: when the stored id is reused, the finish listener has already run
        // by the time initIGGSDK returns.
        assertEquals(registerId, registerIdsAtFinish.get(1));
        assertEquals(1, firstStarts.size());

        // A stored id with no valid pair is worked out again, and the single pair this gives is
        // used as stored at the next start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        IGGDeviceStorage storage = new IGGDeviceStorage(app);
        // Both stored pairs fail FilterMacAddress and FilterAndroidId, and the current Android id
        // is now SHARED_ID too.
        storage.setDeviceUID("mac=02:00:00:00:00:00,aid=9774d56d682e549c");
        SdkTestSupport.resetSdk();
        ColGameDelegate.initIGGSDK(app, listener);
        // Waits for the recomputed id, which keeps only the advertising id pair because the aid is
        // rejected.
        SdkTestSupport.await(() -> storage.currentDeviceUID().startsWith("gaid="));
        SdkTestSupport.resetSdk();
        ColGameDelegate.initIGGSDK(app, listener);
        // Index 3 is the fourth finish; it equals the gaid part of the first id, so the stored
        // single pair is reused and the advertising id stayed the same across starts.
        assertEquals(registerId.split(",")[0], registerIdsAtFinish.get(3));
    }

    @Test
    public void onAnEmulatorTheIdIsTheUuidAndOnlyTheFlagIsStored() {
        PackageInfo emulatorApp = new PackageInfo();
        emulatorApp.packageName = "com.bluestacks";
        // Installing this package makes the device count as an emulator.
        shadowOf(app.getPackageManager()).installPackage(emulatorApp);

        ColGameDelegate.initIGGSDK(app, listener);

        // On an emulator the register id is "uuid=" plus the UUID from device storage, and the
        // finish comes before initIGGSDK returns.
        assertEquals(List.of("uuid=" + UUIDUtil.getUUID(app)), registerIdsAtFinish);
        IGGDeviceStorage storage = new IGGDeviceStorage(app);
        assertTrue(storage.getEmulatorFlag());
        assertEquals("", storage.currentDeviceUID());
    }

    @Test
    public void aUuidSavedOnExternalStorageWins() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b687");
        // Writes the UUID to both device storage and the external file before the first start.
        UUIDUtil.setUUID(app, "0b7e1c52-3f60-4d21-9a8e-2c5d7f1e4a90");

        ColGameDelegate.initIGGSDK(app, listener);

        // The saved UUID wins over the valid Android id and is also stored as the device UID.
        assertEquals(List.of("uuid=0b7e1c52-3f60-4d21-9a8e-2c5d7f1e4a90"), registerIdsAtFinish);
        assertEquals("uuid=0b7e1c52-3f60-4d21-9a8e-2c5d7f1e4a90", new IGGDeviceStorage(app).currentDeviceUID());
    }

    @Test
    public void urlsFollowTheRegionAndFamilySetAtStart() {
        // With the region and family set at start, each URL helper returns its default host; the
        // forum URL carries empty signed_key and uid values.
        ColGameDelegate.initIGGSDK(app, listener);

        assertEquals("http://cgi.sdkhost.example:9000/public/igg_login", IGGURLHelper.getCGIURL("/public/igg_login"));
        assertEquals("http://config.sdkhost.example/appconf/YOUR_GAME_ID/game.json?hv=2", IGGURLHelper.getAppConfigURL("game",
                IGGSDKConstant.IGGAppConfigContentFormat.JSON, IGGSDKConstant.CDNType.STATIC_ADDRESS));
        assertEquals("http://goto.sdkhost.example/game/forum/YOUR_GAME_ID?signed_key=&uid=", IGGURLBundle.sharedInstance().forumURL());
        assertEquals("http://snd-storage.sdk.example/push.php", new IGGStorage(IGGSDK.sharedInstance().getDataCenter()).getAPIURL("push.php"));

        // Setting the family after start changes the hosts that later URL calls return; the
        // content format picks the file extension.
        IGGSDK.sharedInstance().setFamily(IGGSDKConstant.IGGFamily.FP);
        assertEquals("http://cgi.familyhost.example:9000/public/igg_login", IGGURLHelper.getCGIURL("/public/igg_login"));
        assertEquals("http://standby-config.familyhost.example/appconf/YOUR_GAME_ID/game.xml?hv=2", IGGURLHelper.getAppConfigURL("game",
                IGGSDKConstant.IGGAppConfigContentFormat.XML, IGGSDKConstant.CDNType.DYNAMIC_ADDRESS));
    }
}
