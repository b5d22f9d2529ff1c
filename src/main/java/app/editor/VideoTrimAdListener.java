/*
 * Handles a Facebook native ad on the trim screen. When the ad loads, its container is shown and
 * the placeholder is hidden. When loading fails, the activity loads an AdMob banner instead. The
 * click, impression and media callbacks do nothing.
 */
package app.editor;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.dordavia.VideoTrim_Activity;

public class VideoTrimAdListener implements NativeAdListener {
    public final VideoTrim_Activity activity;
    public final FrameLayout adLayout;
    public final FrameLayout placeholderLayout;

    public VideoTrimAdListener(VideoTrim_Activity activity, FrameLayout adLayout, FrameLayout placeholderLayout) {
        this.activity = activity;
        this.adLayout = adLayout;
        this.placeholderLayout = placeholderLayout;
    }
    
    @Override
    public void onMediaDownloaded(Ad ad) {
    
    }
    
    @Override
    public void onAdLoaded(Ad ad) {
        adLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the placeholder still holds its space.
        placeholderLayout.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onAdClicked(Ad ad) {
    
    }
    
    @Override
    public void onLoggingImpression(Ad ad) {
    
    }
    
    @Override
    public void onError(Ad ad, AdError adError) {
        VideoTrim_Activity.loadAdMobBanner(activity);
    }
}
