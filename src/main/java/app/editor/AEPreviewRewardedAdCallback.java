/*
 * Receives the outcome of a rewarded interstitial ad load for the preview activity and, on
 * success, publishes the ad through the activity's rewardedAd field, where other activity code
 * reads it.
 */
package app.editor;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.dordavia.AEPreviewActivity;

public class AEPreviewRewardedAdCallback extends RewardedInterstitialAdLoadCallback {
    public final AEPreviewActivity activity;

    public AEPreviewRewardedAdCallback(AEPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load leaves rewardedAd unchanged.
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad) {
        // Any ad held before is overwritten, so the latest successful load wins.
        this.activity.rewardedAd = ad;
    }
}
