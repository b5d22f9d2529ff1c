// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads;

/** Load callback of a full-screen ad format. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
