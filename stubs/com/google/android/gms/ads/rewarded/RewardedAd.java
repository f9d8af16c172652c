/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): a rewarded video. Loading answers on
 * the main thread, with an ad once MobileAds has finished initialising and an error before. Showing
 * plays the whole video at once: shown, reward earned, dismissed. An ad shows once.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // In this stub a load fails while MobileAds has not finished initialising; the
                // real SDK still loads ads requested before initialisation completes.
                if (MobileAds.isInitialized()) {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(0, "Mobile Ads is not initialized"));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            }
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // In this stub the reward is always 1 of type "reward" and the activity is
                // ignored; the real ad plays on screen and grants the reward set for its ad unit.
                listener.onUserEarnedReward(new RewardItem("reward", 1));
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
