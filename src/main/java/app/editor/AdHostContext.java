package app.editor;

import android.app.Activity;

import com.dordavia.Splash_activity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The screen an export runs in, for its interstitial: loads the ad into VideoExporter.interstitialAd
 * with an AdCallback that finishes this screen with the export result once the ad is closed.
 */
public class AdHostContext {

    public final Activity activity;

    public AdHostContext(Activity activity) {
        this.activity = activity;
    }

    public void loadInterstitial() {
        // The load is asynchronous, so interstitialAd stays as it was until one of the callbacks
        // below runs.
        InterstitialAd.load(activity, Splash_activity.interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new AdCallback(AdHostContext.this));
                // A static field so the exporter can show the ad. Closing it finishes this screen
                // through AdCallback.
                VideoExporter.interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared on failure so an ad from an earlier load is not shown for this screen.
                VideoExporter.interstitialAd = null;
            }
        });
    }
}
