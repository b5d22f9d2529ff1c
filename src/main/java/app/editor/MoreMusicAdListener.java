/*
 * Fills the music screen's native ad slot when a Facebook Audience Network ad loads. It inflates a
 * small ad layout into the activity's container, adds the ad choices view, copies in the ad's text
 * fields, and registers the title and call-to-action button for clicks. A load error shows the
 * activity's default tab instead, and the other callbacks do nothing.
 */
package app.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.dordavia.MoreMusicActivity;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

public class MoreMusicAdListener implements NativeAdListener {
    public final MoreMusicActivity activity;
    
    public MoreMusicAdListener(MoreMusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMediaDownloaded(Ad ad) {
    }
    
    @Override
    public void onAdLoaded(Ad ad) {
        // The ad comes from activity.nativeAd, not the callback argument, so that field has to
        // hold the loaded ad when this runs.
        NativeAdBase adData = activity.nativeAd;
        // Unregister last ad
        activity.adLayout.setBackgroundResource(R.drawable.ads_bg);
        adData.unregisterView();

// Add the Ad view into the UI
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without attaching to the parent, then added by hand on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(adView);

// Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, adData, activity.nativeAdLayout);
        // Cleared first so the container holds only this options view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

// Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

// Set the Text.
        nativeAdCallToAction.setText(adData.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                adData.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(adData.getAdvertiserName());
        nativeAdSocialContext.setText(adData.getAdSocialContext());
        sponsoredLabel.setText(adData.getSponsoredTranslation());

// Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        // Only the title and the button take clicks; the media view and icon view are handed to
        // the SDK to show the ad's media and icon.
        activity.nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIconView, clickableViews);
    }
    
    @Override
    public void onError(Ad ad, AdError adError) {
        activity.showPanel(activity.defaultTab);
        adError.getErrorMessage();
    }
    
    @Override
    public void onAdClicked(Ad ad) {
    }
    
    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
