/*
 * Holds the SDK-wide configuration as one shared instance: ids, keys, data centers, delegates and
 * flags that the host sets before calling initialize. initialize records the first start through
 * IGGAppProfile, starts the push message center, hands the version name and game id to IGGService,
 * and then works out the device register id in detectEmulatorAndInit and setupDeviceUid, which end
 * by calling the listener's finish. The device id is stored in IGGDeviceStorage as comma-joined
 * key=value pairs, such as "gaid=G,mac=M,aid=A", or as a single "uuid=U". setGameId and
 * setApplication each pass the game id to push storage once both are known.
 */
package com.syvitia.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DeviceWrapUtils;
import com.syvitia.util.EmulatorDetector;
import com.syvitia.util.FilterAndroidId;
import com.syvitia.util.FilterMacAddress;
import com.syvitia.util.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

public class IGGSDK {
    /**
     * Called once the register id has been settled; on some paths this happens from inside the
     * emulator-detector or advertising-id callbacks instead of during initialize.
     */
    public interface IGGSDKinitFinishListener {
        void finish();
    }

    public enum PaymentStrategy {
        LEGACY_STRATEGY,
        NEW_STRATEGY;
    }

    public class NotificationNames {
        /**
         * Names posted through IGGNotificationCenter: firstLogin by
         * IGGAppProfile.updateLastLoginTime, firstStartUp by IGGAppProfile.recordFirstStart.
         */
        public static final String firstLogin = "FIRST_LOGIN";
        public static final String firstStartUp = "FIRST_START_UP";
    }

    private boolean useExternalStorage;

    private static IGGSDK instance = null;
    private static final String TAG = "IGGSDK";
    private Application application;
    private String gameId;
    private String gcmSenderId;
    private String appId;
    private String secretKey;
    private String enhancedSecretKey;
    private String deviceRegisterId;
    private IGGIDC dataCenter;
    private IGGIDC regionalCenter;
    private IGGFamily family;
    private IGGDevicePermissionsDelegate devicePermissionsDelegate;
    private IGGGameDelegate gameDelegate;
    private boolean chinaMainland;
    private boolean switchHttps;
    private String paymentKey;

    /**
     * Notified in the order they were added; there is no way to remove one.
     */
    private List<IGGSDKObservior> valueObservers = new ArrayList<>();
    /**
     * Starts as STANDARD, and only setGameId changes it, to LEGACY. It is passed to the
     * DeviceWrapUtils filters and decides the emulator branch in detectEmulatorAndInit.
     */
    private IGGSDKConstant.DeviceIdStrategy deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.STANDARD;
    private boolean umsTransportSecurityEnabled = false;
    private PaymentStrategy paymentStrategy = PaymentStrategy.NEW_STRATEGY;

    private IGGSDK() {}

    public void addValueObservor(IGGSDKObservior observior) {
        valueObservers.add(observior);
    }

    private void notifyValueChanged(String key, String value) {
        for (int i = 0; i < valueObservers.size(); i++) {
            valueObservers.get(i).SDKValueChanged(key, value);
        }
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized IGGSDK sharedInstance() {
        if (null == instance) {
            instance = new IGGSDK();
        }
        return instance;
    }

    public PaymentStrategy getPaymentStrategy() {
        return paymentStrategy;
    }

    public String getAppId() {
        return appId;
    }

    public Application getApplication() {
        return application;
    }

    public IGGIDC getDataCenter() {
        return dataCenter;
    }

    public IGGSDKConstant.DeviceIdStrategy getDeviceIdStrategy() {
        return deviceIdStrategy;
    }

    public IGGDevicePermissionsDelegate getDevicePermissionsDelegate() {
        return devicePermissionsDelegate;
    }

    public String getDeviceRegisterId() {
        return deviceRegisterId;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    /**
     * A null family reads as IGG, so IGGStorage picks its default TW host until FP is set.
     */
    public IGGFamily getFamily() {
        if (this.family == null) {
            return IGGSDKConstant.IGGFamily.IGG;
        } else {
            return this.family;
        }
    }

    public String getGCMSenderId() {
        return gcmSenderId;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Order matters: IGGAppProfile's constructor needs the Application, and gameId is handed to
     * IGGService here. setApplication and setGameId must therefore be called before initialize.
     */
    public void initialize(final IGGSDKinitFinishListener listener) {
        IGGAppProfile.sharedInstance().initialize();
        IGGNotificationMessageCenter.sharedInstance().init(getApplication());
        IGGService.setAppVersionName(DeviceUtil.getAppVersionName(application));
        IGGService.setGameId(gameId);
        detectEmulatorAndInit(listener);
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public boolean isSwitchHttps() {
        return switchHttps;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return umsTransportSecurityEnabled;
    }

    public boolean isUseExternalStorage() {
        return useExternalStorage;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * application must be non-null, since getPackageName is called on it. appId is overwritten
     * with the package name, so an id from an earlier setAppId is lost.
     */
    public void setApplication(Application application) {
        this.application = application;
        if (null != this.gameId) {
            // This runs only if the game id is already set, and setGameId does the mirror check,
            // so whichever setter runs second forwards the game id.
            IGGGeTuiPushStorageService geTuiPushStorageService = new IGGGeTuiPushStorageService(application);
            geTuiPushStorageService.setGameId(this.gameId);
        }
        this.appId = application.getPackageName();
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public void setDataCenter(IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public void setDevicePermissionsDelegate(IGGDevicePermissionsDelegate devicePermissionsDelegate) {
        this.devicePermissionsDelegate = devicePermissionsDelegate;
    }

    public void setDeviceRegisterId(String deviceRegisterId) {
        this.deviceRegisterId = deviceRegisterId;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    public void setFamily(IGGFamily family) {
        this.family = family;
    }

    public void setGCMSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
        if (null != this.application) {
            IGGGeTuiPushStorageService geTuiPushStorageService = new IGGGeTuiPushStorageService(application);
            geTuiPushStorageService.setGameId(this.gameId);
        }
        // Games in this list generate their device id with the legacy strategy
        if ("1051029902,1051019902,1051039902,1051049902,1051059902,1051069902,1051079902,1051089902,1051099902,1051109902,1051119902,1051129902,1051139902,1051149902,1051159902,1051169902,1051179902,1051189902,1051199902,1051209902,1051219902,1051019905,1051029905,1051039905,1051049905,1051059905,1051069905,1051079905,1051089905,1051099905,1051109905,1051119905,1051129905,1051139905,1051149905,1051159905,1051169905,1051179905,1051189905,1051089911".contains(gameId)) {
            // String.contains tests whether gameId occurs as a substring of the joined literal
            // above.
            Log.i(TAG,"IGGSDKConstant.LO_GAME_IDS.contains("+gameId+")");
            // Nothing sets STANDARD again, so a later setGameId with an unlisted id keeps LEGACY.
            deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.LEGACY;
        }
        // Runs after the strategy update, so observers see the final strategy.
        notifyValueChanged("gameId", gameId);
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setPushMessageCustomHandle(Context context, boolean customHandle) {
        IGGNotificationMessageCenter.sharedInstance().getConfig().setCustomHandle(context, customHandle);
    }

    public void setRegionalCenter(IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        // Fills the enhanced key only while it is unset. For example, with setSecretKey("K") and
        // then setEnhancedSecretKey("E"), the result is E. If setEnhancedSecretKey("E") runs
        // first, setSecretKey("K") leaves it at E.
        if (null == getEnhancedSecretKey()) {
            setEnhancedSecretKey(secretKey);
        }
    }

    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public void setUMSTransportSecurityEnabled(boolean umsTransportSecurityEnabled) {
        this.umsTransportSecurityEnabled = umsTransportSecurityEnabled;
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    private static final String deviceIdKey = "DEVICE_ID";

    /**
     * Prefers the UUID from UUIDUtil.getSDUUID. Without one, it either builds a new id from aid,
     * mac and the advertising id when DEVICE_UID is empty, or normalizes the stored DEVICE_UID.
     * Each result is written to storage and to deviceRegisterId together.
     */
    private void setupDeviceUid(final IGGDeviceStorage deviceStorage, final IGGSDKinitFinishListener listener) {
        String uuids = UUIDUtil.getSDUUID(IGGSDK.sharedInstance().getApplication());
        // Null is folded into "", so the branch below tests only for empty.
        if (uuids == null) {
            uuids = "";
        }
        if (uuids != null) {
            if(!uuids.equals("")){
                Log.i(TAG, "Not Emulator-uuid=" + uuids);
                // The stored id is not consulted on this path, and finish is called right away.
                deviceStorage.setDeviceUID("uuid="+uuids);
                setDeviceRegisterId("uuid="+uuids);
                listener.finish();
            }else {
                String currentDeviceUID = deviceStorage.currentDeviceUID();

                // Empty means nothing has been stored yet, or the value was cleared by the
                // recursive path below.
                if (currentDeviceUID.equals("")) {
                    // When the filtered aid is null or empty, no value is written for it.
                    String aid = DeviceWrapUtils.getFilterIMEI(application, deviceIdStrategy);
                    if (aid == null || aid.equals("")) {

                    } else {
                        Log.i(TAG, "Not Emulator-aid=" + aid);
                        deviceStorage.setDeviceUID("aid=" + aid);
                        setDeviceRegisterId("aid=" + aid);
                    }
                    final String aid1 = aid;

                    final String mac = DeviceWrapUtils.getFilterLocalMacAddress(application, deviceIdStrategy);
                    if (mac == null || mac.equals("")) {

                    } else {
                        // The mac value replaces the aid-only value written above, giving "mac=M"
                        // or "mac=M,aid=A". These writes are synchronous, so storage holds this
                        // value until the advertising-id callback runs.
                        if (aid1 == null || aid1.equals("")) {
                            deviceStorage.setDeviceUID("mac=" + mac);
                            setDeviceRegisterId("mac=" + mac);
                        } else {
                            Log.i(TAG, "Not Emulator-mac=" + mac);
                            deviceStorage.setDeviceUID("mac=" + mac + "," + "aid=" + aid1);
                            setDeviceRegisterId("mac=" + mac + "," + "aid=" + aid1);
                        }
                    }

                    // The advertising id arrives asynchronously, and finish is called inside the
                    // callback whether or not a gaid came back. On this path finish therefore
                    // always follows the lookup, and an empty gaid keeps the mac/aid value already
                    // stored.
                    DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
                        @Override
                        public void onRequestFinished(String gaid) {
                            if (gaid == null || gaid.equals("")) {
                            } else {
                                String rid = "gaid" + "=" + gaid + "," + "mac" + "=" + mac + "," + "aid" + "=" + aid1;
                                String map;
                                Log.i(TAG, "Not Emulator-gaid=" + gaid);
                                // An invalid mac is dropped and aid is kept only if valid: for
                                // example, an invalid mac with a valid aid A gives "gaid=G,aid=A".
                                // A valid mac checks aid only for emptiness, giving "gaid=G,mac=M"
                                // or the full rid.
                                if (mac == null || mac.equals("") || FilterMacAddress.isInvalidMacAdress(mac)) {
                                    if (aid1 == null || aid1.equals("") || FilterAndroidId.isInvalidAndroidId(aid1)) {
                                        map = "gaid" + "=" + gaid;
                                    } else {
                                        map = "gaid" + "=" + gaid + "," + "aid" + "=" + aid1;
                                    }
                                } else {
                                    if (aid1 == null || aid1.equals("")) {
                                        map = "gaid" + "=" + gaid + "," + "mac" + "=" + mac;
                                    } else {
                                        map = rid;
                                    }
                                }

                                deviceStorage.setDeviceUID(map);
                                setDeviceRegisterId(map);
                            }
                            listener.finish();
                        }
                    });

                    // This may log the value from before the callback replaces it.
                    Log.i(TAG, " first currentDeviceUID:" + deviceStorage.currentDeviceUID());

                } else {
                    // A non-empty value with neither "," nor "=" is the bare form and is stored
                    // again as a mac pair. For example, "M" becomes "mac=M".
                    if (!currentDeviceUID.equals("") && currentDeviceUID.indexOf(",") == -1 && currentDeviceUID.indexOf("=") == -1) {
                        if (currentDeviceUID.indexOf("mac=") == -1) {
                            currentDeviceUID = "mac=" + currentDeviceUID;
                            deviceStorage.setDeviceUID(currentDeviceUID);
                        } else {
                            currentDeviceUID = "mac=" + currentDeviceUID.replaceAll("mac=", "");
                            deviceStorage.setDeviceUID(currentDeviceUID);
                        }
                        setDeviceRegisterId(currentDeviceUID);
                    } else if (currentDeviceUID.indexOf(",") == -1) {
                        // A single pair, such as "gaid=G" or "uuid=U", is used as stored.
                        setDeviceRegisterId(currentDeviceUID);
                    }

                    // Splits the pairs and keeps only the gaid, mac and aid entries, passing mac
                    // and aid through their filters. Unknown keys such as uuid are dropped, and
                    // the last entry for a key wins. Output order is always gaid, mac, aid: for
                    // example, "aid=A,mac=M" becomes "mac=M,aid=A" when both filters return their
                    // input.
                    if (!currentDeviceUID.equals("") && currentDeviceUID.indexOf(",") != -1 && currentDeviceUID.indexOf("=") != -1) {
                        String gaids = "";
                        String macs = "";
                        String aids = "";
                        String s;
                        s = "";
                        String current = "";

                        String[] str = currentDeviceUID.split(",");
                        for (int i = 0; i < str.length; i++) {
                            if (str[i].split("=")[0].equals("gaid")) {
                                gaids = str[i];
                            }
                            if (str[i].split("=")[0].equals("mac")) {
                                macs = FilterMacAddress.filterIsInvalidMacAdress(str[i]);
                            }
                            if (str[i].split("=")[0].equals("aid")) {
                                aids = FilterAndroidId.filterIsInvalidAndroidId(str[i]);
                            }
                        }
                        if (!gaids.equals("")) {
                            current += gaids + ",";
                        }
                        if (!macs.equals("")) {
                            current += macs + ",";
                        }
                        if (!aids.equals("")) {
                            current += aids + ",";
                        }
                        if (current.equals("")) {
                            // No pair is kept: the id is dropped and worked out again as on a first start.
                            deviceStorage.setDeviceUID("");
                            // The id was just cleared and getSDUUID gave "", so the recursive call
                            // takes the empty-id branch. The return keeps finish from running a
                            // second time here.
                            setupDeviceUid(deviceStorage, listener);
                            return;
                        }
                        // Removes the trailing comma added after the last kept pair.
                        s = current.substring(0, current.length() - 1);
                        deviceStorage.setDeviceUID(s);
                        setDeviceRegisterId(s);
                    }
                    // Paths that reach here call finish synchronously; the empty-id path leaves
                    // finish to the advertising-id callback.
                    listener.finish();
                }
                Log.e(TAG, " two currentDeviceUID:" + deviceStorage.currentDeviceUID());
                Log.e(TAG, "FISRST IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId());
            }
        }
    }

    /**
     * Without a valid session from IGGAccountSession.restoreAsCurrent, it runs emulator detection
     * and picks either a "uuid=" id or setupDeviceUid. With a valid session it reuses the stored
     * DEVICE_UID and calls finish at once.
     */
    private void detectEmulatorAndInit(final IGGSDKinitFinishListener listener) {
        final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(this.application);
        if (!IGGAccountSession.restoreAsCurrent().isValid()) {

            EmulatorDetector emulatorDetector = EmulatorDetector.with(IGGSDK.sharedInstance().getApplication());
            EmulatorDetector emulatorDetector1 = emulatorDetector.addPackageName("com.bluestacks");
            EmulatorDetector emulatorDetector2 = emulatorDetector1.setDebug(true);

            emulatorDetector2.detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                @Override
                public void onResult(boolean isEmulator, boolean isKapouEmulator) {
                    Log.i(TAG,"isEmulator:"+isEmulator);
                    Log.i(TAG,"isKapouEmulator:"+isKapouEmulator);
                    if (isEmulator) {
                        boolean isGenerateFromUUID;
                        if(deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY){
                            Log.i(TAG,"deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY");
                        }else {
                            Log.i(TAG,"deviceIdStrategy != IGGSDKConstant.DeviceIdStrategy.LEGACY");
                        }
                        // Only a LEGACY game on an emulator that is not reported as Kapou goes
                        // through setupDeviceUid. For example, the same emulator under STANDARD
                        // gets a "uuid=U" register id instead.
                        if (deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY && ! isKapouEmulator){
                            isGenerateFromUUID = false;
                        }else {
                            isGenerateFromUUID = true;
                        }
                        Log.i(TAG,"isGenerateFromUUID:"+isGenerateFromUUID);
                        if(isGenerateFromUUID){
                            Log.i(TAG,"Emulator-uuid as deviceid");
                            // The id, the emulator flag and finish all sit inside the null check
                            // below, and DEVICE_UID in storage is left unchanged on this path.
                            String uuid = UUIDUtil.getUUID(IGGSDK.sharedInstance().getApplication());
                            if(uuid != null){
                                setDeviceRegisterId("uuid="+uuid);
                                Log.i(TAG, "Emulator-uuid=" + uuid);
                                deviceStorage.setEmulatorFlag(true);
                                listener.finish();
                            }
                        }else {
                            Log.i(TAG,"Emulator-uuid as deviceid");
                            setupDeviceUid(deviceStorage,listener);
                        }
                    } else {
                        setupDeviceUid(deviceStorage,listener);
                    }
                }
            });
        } else {
            String currentDeviceUID = deviceStorage.currentDeviceUID();
            // A bare legacy value is filtered as a mac before it is prefixed, and nothing is set
            // if the filter returns "". Pair values and "" are used as stored, with no
            // re-filtering of their parts.
            if (!currentDeviceUID.equals("") && currentDeviceUID.indexOf(",") == -1 && currentDeviceUID.indexOf("=") == -1) {
                currentDeviceUID = FilterMacAddress.filterIsInvalidMacAdress(currentDeviceUID);
                if (!currentDeviceUID.equals("")) {
                    if (currentDeviceUID.indexOf("mac=") == -1) {
                        currentDeviceUID = "mac=" + currentDeviceUID;
                        deviceStorage.setDeviceUID(currentDeviceUID);
                        setDeviceRegisterId(currentDeviceUID);
                    } else {
                        currentDeviceUID = "mac=" + currentDeviceUID.replaceAll("mac=", "");
                        deviceStorage.setDeviceUID(currentDeviceUID);
                        setDeviceRegisterId(currentDeviceUID);
                    }
                }
            } else {
                setDeviceRegisterId(currentDeviceUID);
            }

            // The session path always calls finish synchronously, before initialize returns.
            listener.finish();
            Log.e(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId());
            Log.i(TAG, "auto login currentDeviceUID:" + deviceStorage.currentDeviceUID());
        }

    } 
}
