/*
 * Requests one interstitial for the given activity and shows it as soon as it arrives. The load
 * callback bails out when the activity is closing or an interstitial has already been shown. The
 * content callback keeps the static flags in AppOpenManager and Main_activity in step with what is
 * on screen.
 */
package app.main.listeners;

import android.app.Activity;

import com.dordavia.Splash_activity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valnotec.master.AppOpenManager;
import com.valnotec.master.Main_activity;

/**
 * The home screen's interstitial: loaded when the home screen opens and shown as soon as it is
 * loaded (Main_activity.isInterstitialShown then turns true); a failed load shows nothing.
 */
public class AdLoader {

    public static void loadInterstitial(final Activity activity) {
        InterstitialAd.load(activity, Splash_activity.interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Because isInterstitialShown stays true after a show, a late second load is
                // dropped instead of appearing again or over a closing screen.
                if (activity.isFinishing() || Main_activity.isInterstitialShown) {
                    return;
                }
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Both AppOpenManager flags stay raised for exactly as long as the
                        // interstitial covers the screen.
                        AppOpenManager.adPauseOverride = true;
                        AppOpenManager.skipAdOnStart = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal lowers both flags again; isInterstitialShown is left true, so
                        // no further interstitial shows through this loader.
                        AppOpenManager.adPauseOverride = false;
                        AppOpenManager.skipAdOnStart = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show clears the flag, so a later loadInterstitial call can try
                        // again.
                        Main_activity.isInterstitialShown = false;
                    }
                });
                // The flag is set before show(), so any other load finishing meanwhile returns at
                // the check above.
                Main_activity.isInterstitialShown = true;
                ad.show(activity);
            }

            // A failed load changes no flag and shows nothing.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }
}
