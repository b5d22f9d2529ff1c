/*
 * Meta Audience Network native ad listener for the video preview. When the ad loads, it inflates
 * the small native layout into activity.nativeAdLayout, adds the AdChoices view, fills in the ad's
 * text fields and registers the views for clicks. On an error, it falls back to loading an ad into
 * adFrame. It reads the ad from activity.nativeAd, so that field must hold the ad this listener
 * was attached to.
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dordavia.VideoPreviewActivity;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * Facebook native ad listener for VideoPreviewActivity
 */
public class VideoPreviewAdListener implements NativeAdListener {
    public final VideoPreviewActivity activity;

    public VideoPreviewAdListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Nothing to do
    }

    /**
     * The Ad and AdError are not inspected, and every error takes the same fallback.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        // On error, the activity loads an ad into adFrame instead.
        activity.loadAdInto(activity.adFrame);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAdBase nativeAd = activity.nativeAd;
        activity.adContainer.setBackgroundResource(R.drawable.ads_bg);

        // Detaches any views registered for this ad before new ones are registered.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false, which takes the parent's layout params without
        // attaching, and then added explicitly.
        LinearLayout adView = (LinearLayout) inflater.inflate(
                R.layout.fbnative_small, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(adView);

        // Setup ad choices
        LinearLayout choicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView optionsView = new AdOptionsView(activity, nativeAd, activity.nativeAdLayout);
        // The container is emptied first, so the AdChoices view appears only once in this layout.
        choicesContainer.removeAllViews();
        choicesContainer.addView(optionsView, 0);

        // Setup ad views
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView adSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView adIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeAd.getAdvertiserName());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        adSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register clickable views
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are listed as clickable.
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);

        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        // The media view and icon view are passed so the SDK can render the ad's media and icon
        // into them.
        activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Nothing to do
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Nothing to do
    }
}
