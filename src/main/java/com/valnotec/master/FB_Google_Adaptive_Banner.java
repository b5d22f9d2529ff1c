/*
 * Fills a banner slot with a Facebook banner and falls back to an AdMob adaptive banner when that
 * fails. Three layouts are passed around: the one whose ad loads is made visible, the other is
 * hidden, and the dummy placeholder turns invisible but keeps its space. Both loaders first store
 * the screen width, height and density in static Splash_activity fields, which getAdSize then
 * reads to size the AdMob banner. The created ad views are kept in static fields.
 */
package com.valnotec.master;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.Splash_activity;

public class FB_Google_Adaptive_Banner extends Activity {

    public static AdView facebookBanner;
    public static com.google.android.gms.ads.AdView adMobBanner;

    public static void loadFacebookBanner(final Activity activity, final FrameLayout adMobLayout, final FrameLayout facebookLayout, final FrameLayout adLayoutDummy)
    {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Width pixels, height pixels and density are stored in that order; a failure is only
            // logged, and the previously stored values remain.
            Splash_activity.sharedCount = outMetrics.widthPixels;
            Splash_activity.sharedIndex = outMetrics.heightPixels;
            Splash_activity.sharedScale = outMetrics.density;
        } catch (Exception e) {
            e.printStackTrace();
        }

        facebookBanner = new AdView(activity, Splash_activity.carouselPlacementId3, AdSize.BANNER_HEIGHT_50);
        facebookLayout.addView(facebookBanner);
        // Request an ad
        facebookBanner.loadAd();

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback reuses the same three layouts, so whichever network loads decides
                // the visibility.
                loadAdMobBanner(activity,adMobLayout, facebookLayout, adLayoutDummy);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // GONE takes the AdMob slot out of the layout, while INVISIBLE keeps the
                // placeholder's space so the screen does not shift.
                adMobLayout.setVisibility(View.GONE);
                facebookLayout.setVisibility(View.VISIBLE);
                adLayoutDummy.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };


        // Load an ad with the ad listener
        facebookBanner.loadAd(facebookBanner.buildLoadAdConfig().withAdListener(adListener).build());
    }

    public static void loadAdMobBanner(final Activity activity, final FrameLayout adMobLayout, final FrameLayout facebookLayout, final FrameLayout adLayoutDummy)
    {

        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            Splash_activity.sharedCount = outMetrics.widthPixels;
            Splash_activity.sharedIndex = outMetrics.heightPixels;
            Splash_activity.sharedScale = outMetrics.density;
        } catch (Exception e) {
            e.printStackTrace();
        }

        adMobBanner = new com.google.android.gms.ads.AdView(activity);
        adMobBanner.setAdUnitId(Splash_activity.bannerAdId);
        adMobLayout.addView(adMobBanner);

        AdRequest adRequest = new AdRequest.Builder().build();

        // getAdSize reads the metrics stored just above, so this call must come after them. For
        // example, a 1080-pixel-wide screen at density 2.75 gives 1080/2.75 = 392 dp after
        // truncation, and that width is used for the current orientation.
        com.google.android.gms.ads.AdSize adSize = getAdSize(activity);
        // Set the adaptive ad size on the ad view.
        adMobBanner.setAdSize(adSize);

        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // An AdMob success mirrors the Facebook case with the roles swapped; a failure
                // leaves all three layouts as they were.
                facebookLayout.setVisibility(View.GONE);
                adMobLayout.setVisibility(View.VISIBLE);
                adLayoutDummy.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
        // Start loading the ad in the background.
        adMobBanner.loadAd(adRequest);
    }

    /** Gets a GoogleMobile adaptive banner AdSize based on the screen width. */
    private static com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        // Screen width in dp, used as the ad width.
        int adWidth = (int) (Splash_activity.sharedCount / Splash_activity.sharedScale);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
