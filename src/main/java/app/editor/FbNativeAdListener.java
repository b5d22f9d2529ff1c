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
import com.dordavia.ClipOrder_Activity;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * Builds the small native ad view in the clip order screen once the ad loads.
 */
public class FbNativeAdListener implements NativeAdListener {
    public final ClipOrder_Activity activity;

    public FbNativeAdListener(ClipOrder_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        ClipOrder_Activity act = this.activity;
        // nativeAd is the same native ad this listener was attached to, read back from the activity.
        NativeAdBase nativeAd = act.nativeAd;
        act.addLayout.setBackgroundResource(R.drawable.ads_bg);
        // Unregistering first drops earlier view bindings before the ad is bound to the new
        // layout.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(act);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, act.nativeAdLayout, false);
        act.nativeAdLayout.addView(adView);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(act, nativeAd, act.nativeAdLayout);
        // The AdChoices container is emptied first so only one options icon is shown.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the layout does not shift when no call to action
        // exists.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the title and call to action are clickable; the media view and icon are passed
        // separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        act.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        ClipOrder_Activity act = this.activity;
        // On failure the AdMob native ad is loaded into adFrame instead.
        act.loadNativeAd(act.adFrame);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
