// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads;

/** Banner / native load events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
