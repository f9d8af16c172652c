/*
 * Manages rewarded video ads for eight video source types, each with three ad units tried in
 * order, and reports to native code through jniCallback. initAdsVideo stores the activity and
 * callback, fills s_adData and m_listType and starts SDK initialization; a one-minute timer then
 * loads every type lacking a ready ad. A loaded RewardedAd stays in its AdMobInfo until it is
 * shown or fails to show, then is cleared and a reload starts. adsNewVideoLoadedType receives 1
 * (loaded), 2 (loading) or 3 (failed or unknown id), and adsVideoRewarded gets the source type.
 */
package com.syvitia.clashoflords2;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleAdmobMgr
{
    /**
     * Activity used for SDK init, posting to the UI thread and showing ads; set in initAdsVideo.
     */
    private static col s_colnstance = null;
    private static jniCallback s_jniCallback = null;
    /**
     * Keyed by type*1000+slot, e.g. type 3 slot 2 is 3002; filled once by AddAdmobData.
     */
    private static HashMap<Integer, AdMobInfo> s_adData = new HashMap<Integer, AdMobInfo>();
    private static boolean m_bVideoReward = false;
    /**
     * Built once at init and reused for every load.
     */
    private static AdRequest mRequest = null;
    /**
     * Source types in registration order, 1 through 8; the timer walks this list.
     */
    private static List<Integer> m_listType = new ArrayList<>();

    public static void initAdsVideo(col colnstance, jniCallback jniCallback)
    {
        s_colnstance = colnstance;
        s_jniCallback = jniCallback;
        mRequest = new AdRequest.Builder().build();
        MobileAds.initialize(s_colnstance, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                Log.v("AdMobInfo", "onInitializationComplete");
                CheckAdmobLoadInfo();
            }
        });

        AddAdmobData();
    }

    public static void CheckAdmobLoadInfo()
    {
        // Fires once, 1*60*1000 = 60000 ms after scheduling, on the Timer's own thread;
        // loadAdRewardVideo moves the actual load onto the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int nVideoSourceType : m_listType) {
                    if (GetAdMobInfo(nVideoSourceType) != null) {
                        continue;
                    }
                    // No slot of this type holds an ad at this point, so the first slot is chosen,
                    // e.g. 2001 for type 2.
                    int nAdmobId = GetCanFirstLoadAdmobId(nVideoSourceType);
                    loadAdRewardVideo(nAdmobId);
                }
            }
        }, 1*60*1000);
    }

    public static void loadAdRewardVideo(int nAdmobId)
    {
        // The lookup runs on the caller's thread; an id not in the map, such as 0 or a fourth-slot
        // id, is reported as 3 and ends the load chain.
        AdMobInfo adMobInfo = s_adData.get(nAdmobId);
        if (adMobInfo == null) {
            s_jniCallback.adsNewVideoLoadedType(nAdmobId, 3);
            return;
        }

        s_colnstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A slot that already holds an ad is reported as loaded instead of being requested
                // again.
                if (adMobInfo.rewardedAd != null) {
                    s_jniCallback.adsNewVideoLoadedType(nAdmobId, 1);
                    return;
                }

                Log.v("AdMobInfo", "Request AdMobInfo id = " + adMobInfo.nAdmobId );
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        adMobInfo.nAdsLoadType = 1;
                        adMobInfo.rewardedAd = rewardedAd;
                        s_jniCallback.adsNewVideoLoadedType(adMobInfo.nAdmobId, adMobInfo.nAdsLoadType);
                        Log.v("AdMobInfo", "onRewardedAdLoaded AdMobInfo id = " + adMobInfo.nAdmobId + ", adMobInfo.nAdsLoadType = " + adMobInfo.nAdsLoadType + "rewardedAd = " + rewardedAd);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        adMobInfo.nAdsLoadType = 3;
                        Log.v("AdMobInfo", "onRewardedAdFailedToLoad AdMobInfo id = " + adMobInfo.nAdmobId + ", adMobInfo.nAdsLoadType = " + adMobInfo.nAdsLoadType + ", errorCode = " + errorCode);

                        // Failover moves to the next slot id: if 1001 fails, 1002 is tried, then
                        // 1003; 1004 is not registered, so the chain stops with code 3.
                        loadAdRewardVideo(nAdmobId + 1);
                    }
                };
                RewardedAd.load(s_colnstance, adMobInfo.strAdmobId, mRequest, adLoadCallback);
            }
        });
    }

    /**
     * Only builds the record with its type and unit id; no load starts here, and the caller sets
     * nAdmobId.
     */
    public static AdMobInfo createAndLoadRewardedAd(int nVideoSourceType, String strAdmobId) {
        AdMobInfo newAdInfo = new AdMobInfo();
        newAdInfo.nVideoSourceType = nVideoSourceType;
        newAdInfo.strAdmobId = strAdmobId;
        return newAdInfo;
    }

    /**
     * nType is a video source type, not an ad id. With no ready ad, a load starts and nothing is
     * shown, so the outcome reaches native code only through the load callbacks.
     */
    public static void showAd(int nType)
    {
        Log.v("AdMobInfo", "showAd AdMobInfo nType = " + nType);
        s_colnstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobInfo adMobInfo = GetAdMobInfo(nType);
                if (adMobInfo == null || adMobInfo.rewardedAd == null) {
                    loadAd(nType);
                    return;
                }

                Log.v("AdMobInfo", "showAd AdMobInfo id = " + adMobInfo.nAdmobId );
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AdMobInfo", "onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        Log.d("AdMobInfo", "onAdFailedToShowFullScreenContent");
                        // The ad must be cleared before reloading, because GetCanFirstLoadAdmobId
                        // picks only slots whose rewardedAd is null.
                        adMobInfo.rewardedAd = null;
                        loadAd(adMobInfo.nVideoSourceType);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        Log.d("AdMobInfo", "onAdDismissedFullScreenContent");
                        adMobInfo.rewardedAd = null;
                        loadAd(adMobInfo.nVideoSourceType);
                    }
                };
                adMobInfo.rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);

                adMobInfo.rewardedAd.show(s_colnstance, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.v("AdMobInfo", "onUserEarnedReward rewardItem = " + rewardItem);
                        // Clearing the ad here starts no reload; that comes from the dismiss or
                        // failure callback.
                        adMobInfo.rewardedAd = null;
                        s_jniCallback.adsVideoRewarded(adMobInfo.nVideoSourceType);
                    }
                });
            }
        });
    }

    /**
     * Reports code 2 under slot index 0 of the type, e.g. 5000 for type 5, which is not a key in
     * s_adData, then loads the first empty slot.
     */
    public static void loadAd(int nVideoSourceType)
    {
        s_jniCallback.adsNewVideoLoadedType(GetAdmobId(nVideoSourceType, 0), 2);
        int nAdmobId = GetCanFirstLoadAdmobId(nVideoSourceType);
        loadAdRewardVideo(nAdmobId);
    }

    // Each video source type gets three ad units, tried in order on load failure
    private static void AddAdmobData() {
        // The list is reused for every type, but toArray copies it before each clear, so each type
        // keeps its own three unit ids.
        List<String> listAd = new ArrayList<>();
        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_1_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_1_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_1_3>");
        AddAdmobData(1, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_2_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_2_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_2_3>");
        AddAdmobData(2, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_3_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_3_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_3_3>");
        AddAdmobData(3, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_4_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_4_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_4_3>");
        AddAdmobData(4, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_5_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_5_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_5_3>");
        AddAdmobData(5, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_6_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_6_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_6_3>");
        AddAdmobData(6, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_7_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_7_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_7_3>");
        AddAdmobData(7, listAd.toArray(new String[]{}));

        listAd.clear();
        listAd.add("<ADMOB_REWARDED_UNIT_ID_8_1>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_8_2>");
        listAd.add("<ADMOB_REWARDED_UNIT_ID_8_3>");
        AddAdmobData(8, listAd.toArray(new String[]{}));
    }

    private static void AddAdmobData(int nVideoSourceType, String[] strAdmobIds) {
        for (int i = 0; i < strAdmobIds.length; i++) {
            String strAdmobId = strAdmobIds[i];
            // Slot indexes are 1-based, so the three units of type 4 get ids 4001, 4002 and 4003.
            int nAdmobId = GetAdmobId(nVideoSourceType, i+1);
            AdMobInfo adMonInfo = createAndLoadRewardedAd(nVideoSourceType, strAdmobId);
            adMonInfo.nAdmobId = nAdmobId;
            s_adData.put(nAdmobId, adMonInfo);
        }
        m_listType.add(nVideoSourceType);
    }

    /**
     * Returns the lowest slot of the type holding a loaded ad, or null; it checks slots 1 to 3,
     * the three units registered per type.
     */
    private static AdMobInfo GetAdMobInfo(int nVideoSourceType) {
        for (int i = 1; i <= 3; i++) {
            int nAdmobId = GetAdmobId(nVideoSourceType, i);
            if (s_adData.containsKey(nAdmobId)) {
                AdMobInfo adMonInfo = s_adData.get(nAdmobId);
                if (adMonInfo != null && adMonInfo.rewardedAd != null) {
                    return adMonInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first slot with no ad, or 0 when all three hold one or the type is not
     * registered.
     */
    private static int GetCanFirstLoadAdmobId(int nVideoSourceType) {
        for (int i = 1; i <= 3; i++) {
            int nAdmobId = GetAdmobId(nVideoSourceType, i);
            if (s_adData.containsKey(nAdmobId)) {
                AdMobInfo adMonInfo = s_adData.get(nAdmobId);
                if (adMonInfo != null && adMonInfo.rewardedAd == null) {
                    return nAdmobId;
                }
            }
        }
        return 0;
    }

    /**
     * Packs type and slot into one int, unique while the slot index stays below 1000.
     */
    private static int GetAdmobId(int nVideoSourceType, int nIndex) {
        return nVideoSourceType * 1000 + nIndex;
    }

    /**
     * Per-unit state. A non-null rewardedAd is what the lookups treat as ready, while nAdsLoadType
     * is only written, logged and reported, never used to decide anything.
     */
    private static class AdMobInfo {
        public int nVideoSourceType = 0;
        public int nAdmobId = 0;
        public String strAdmobId = "";
        public int nAdsLoadType = 2;//0,未加载，1，已加载，2，正在加载，3：刚刚加载失败，不能继续加
        public RewardedAd rewardedAd = null;
    }
}
