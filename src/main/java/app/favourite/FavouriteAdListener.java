/*
 * Fills the favourites screen's native ad slot once a Facebook Audience Network ad loads, and
 * falls back to another ad when loading fails. It works directly on the activity's public fields:
 * nativeAd supplies the content, adContainer gets a background, nativeAdLayout receives the
 * inflated view, and fallbackAdView is handed to loadFallbackAd on error. The other callbacks do
 * nothing.
 */
package app.favourite;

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
import com.valnotec.master.R;
import com.valnotec.master.fav.Favourite_act;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdListener implements NativeAdListener {

    public final Favourite_act activity;

    public FavouriteAdListener(Favourite_act activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        Favourite_act activity = this.activity;
        NativeAdBase nativeAd = activity.nativeAd;
        activity.adContainer.setBackgroundResource( R.drawable.ads_bg);
        // Detaches the ad from any view it was registered to earlier before it is bound to the new
        // layout.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflates with attachToRoot false so the parent only supplies layout parameters; the next
        // line adds the view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, activity.nativeAdLayout);
        // Clears the AdChoices container first so repeated loads leave exactly one options view in
        // it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = (MediaView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        // Registers the ad view with its media and icon views; only the title and call-to-action
        // button are passed as clickable.
        activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);

    }

    @Override
    public void onError(Ad ad, AdError error) {
        Favourite_act activity = this.activity;

        // On a load error the activity shows its fallback ad in fallbackAdView instead.
        activity.loadFallbackAd(activity.fallbackAdView);
        error.getErrorMessage();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
