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

/**
 * The app's one interstitial helper. init(activity) loads an interstitial in the background
 * (ready turns true when it is loaded); show(activity) shows it when ready; start() shows it on the
 * last activity given and calls completionListener once it is closed, or at once when there is
 * nothing to show (the splash opens the home screen this way). While the ad is on screen the
 * app-open ad is held back.
 */
public class AdHelper {

    /** Called once the ad started by start() is closed, or at once when none can be shown. */
    public interface Listener {
        void onComplete();
    }

    public static Listener completionListener;
    public static boolean ready = false;
    public static InterstitialAd interstitialAd;
    public static Activity activity;
    public static boolean loading = false;

    public static void init(Activity host) {
        activity = host;
        // Only one ad is loaded or loading at a time, but the activity is still updated for
        // start().
        if (interstitialAd != null || loading) {
            return;
        }
        loading = true;
        InterstitialAd.load(host, Splash_activity.interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
                ready = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                interstitialAd = null;
                ready = false;
            }
        });
    }

    /** Shows the loaded interstitial on host, if one is ready; otherwise nothing happens. */
    public static void show(Activity host) {
        activity = host;
        if (!ready || interstitialAd == null || host == null || host.isFinishing()) {
            return;
        }
        display(host, false);
    }

    /** Shows the loaded interstitial on the last activity given, then calls completionListener. */
    public static void start() {
        // With no ad to show, the completion listener runs at once, so the caller goes on without
        // waiting.
        if (!ready || interstitialAd == null || activity == null || activity.isFinishing()) {
            complete();
            return;
        }
        display(activity, true);
    }

    private static void display(Activity host, final boolean notifyOnClose) {
        InterstitialAd ad = interstitialAd;
        // The ad is cleared before showing, so it is shown once. A fresh init is needed to load
        // another.
        interstitialAd = null;
        ready = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // While the interstitial is up, the app-open ad is held back. Dismissal lifts both
                // flags again.
                AppOpenManager.adPauseOverride = true;
                AppOpenManager.skipAdOnStart = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AppOpenManager.adPauseOverride = false;
                AppOpenManager.skipAdOnStart = false;
                // Only start() waits for the close. An ad shown by show() calls no listener.
                if (notifyOnClose) {
                    complete();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show completes too, so the caller of start() is never left waiting.
                if (notifyOnClose) {
                    complete();
                }
            }
        });
        ad.show(host);
    }

    private static void complete() {
        Listener listener = completionListener;
        // Cleared before the call, so each listener runs at most once.
        completionListener = null;
        if (listener != null) {
            listener.onComplete();
        }
    }
}
