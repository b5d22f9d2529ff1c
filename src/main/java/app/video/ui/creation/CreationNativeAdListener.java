/*
 * Responds to native ad events for the creation screen by reading and changing views and fields
 * held on the CreationActivity. On an error it asks the activity to load a native ad into its
 * placeholder again, so each failure leads straight to a new request. On a successful load it
 * inflates the small native ad layout and appends it to the activity's native ad container. It
 * fills the texts from activity.nativeAd rather than from the ad passed in, and registers the new
 * view with that ad so clicks and impressions are tracked. Media download, click and impression
 * callbacks do nothing.
 */
package app.video.ui.creation;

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
import com.valnotec.master.Creation.CreationActivity;
import com.valnotec.master.R;

import java.util.ArrayList;

public class CreationNativeAdListener implements NativeAdListener {

    public final CreationActivity activity;

    public CreationNativeAdListener(CreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.loadNativeAd(activity.adPlaceholder);
        adError.getErrorMessage();
    }


    @Override
    public void onAdLoaded(Ad ad) {
        activity.adLayout.setBackgroundResource(R.drawable.ads_bg);
        NativeAdBase nativeAd = activity.nativeAd;
        // Unregister last ad
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the container with attachToRoot false gives the inflated root the container's
        // layout params without attaching it; the addView on the next line does the attaching.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer =(LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, activity.nativeAdLayout);
        // The container is cleared first so that it holds only this ad's options view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = (MediaView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are passed as clickable views; the other
        // views are not.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
