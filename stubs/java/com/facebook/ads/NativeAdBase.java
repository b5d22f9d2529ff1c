// Stand-in for Facebook Audience Network (not served here): nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A native ad: fixed test assets once filled; clicks on the registered views are reported. */
public abstract class NativeAdBase implements Ad {
    protected final Context context;
    private final String placementId;
    protected NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    protected final List<View> registeredViews = new ArrayList<>();

    protected NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        loadAd(new NativeLoadAdConfig(null));
    }

    public void loadAd(NativeLoadAdConfig config) {
        this.listener = config == null ? null : config.listener;
        final NativeAdListener l = listener;
        Placements.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Unlike the real SDK, no request is made: fill depends only on the id's form
                // (Placements.fills), so "123_456" loads and "_123_456" gets NO_FILL.
                if (!Placements.fills(placementId)) {
                    if (l != null) {
                        l.onError(NativeAdBase.this, AdError.NO_FILL);
                    }
                    return;
                }
                loaded = true;
                if (l != null) {
                    l.onAdLoaded(NativeAdBase.this);
                    l.onMediaDownloaded(NativeAdBase.this);
                }
            }
        });
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        // Fixed texts replace the ad's own assets, and they are null until the ad is loaded.
        return loaded ? "Test Advertiser" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Test ad" : null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    protected void registerClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            registeredViews.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
        // The impression is logged as soon as clicks are registered, not when the ad shows on
        // screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
