// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Rewarded interstitial: showing it grants the reward (1 "coins") before it is dismissed. */
public class RewardedInterstitialAd extends FullScreenAd {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        answer(adUnitId, loadCallback, new RewardedInterstitialAd(adUnitId));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        present(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Fixed reward; the SDK grants the unit's configured amount and type.
                    listener.onUserEarnedReward(new RewardItem(1, "coins"));
                }
            }
        });
    }
}
