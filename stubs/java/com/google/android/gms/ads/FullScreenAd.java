// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Common part of the full-screen formats: show() reports shown, impression and then dismissed on
 * the main looper (the stand-in has no ad screen to wait on); an ad is shown once only.
 */
public abstract class FullScreenAd {
    protected final String adUnitId;
    protected FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    protected void present(final Activity activity, final Runnable onShown) {
        final boolean again = shown;
        shown = true;
        Ads.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback cb = callback;
                if (again || activity == null) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(new AdError(again ? 1 : 0,
                                again ? "The ad has already been shown." : "No activity to show the ad in.", Ads.DOMAIN));
                    }
                    return;
                }
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                if (onShown != null) {
                    onShown.run();
                }
                if (cb != null) {
                    // Dismissed is reported at once, in the same post; the SDK reports it only
                    // when the user closes the ad.
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    protected static <T> void answer(final String adUnitId, final AdLoadCallback<T> loadCallback, final T ad) {
        Ads.post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) {
                    return;
                }
                if (Ads.isValidUnitId(adUnitId)) {
                    loadCallback.onAdLoaded(ad);
                } else {
                    loadCallback.onAdFailedToLoad(Ads.invalidRequest(adUnitId));
                }
            }
        });
    }
}
