/*
 * Renders a native ad into the online-music screen once it loads. On load it inflates a small
 * native-ad layout into the activity's container, fills its texts and call-to-action from the ad,
 * adds an ad options view and registers the layout with the ad so its clicks and media are
 * handled. A load error asks the activity to load a native ad again into its ad frame. The media,
 * click and impression callbacks do nothing.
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
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

public class MusicOnlineNativeAdListener implements NativeAdListener {
    public final com.dordavia.Music_online_act activity;

    public MusicOnlineNativeAdListener(com.dordavia.Music_online_act activity) {
        this.activity=activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError( Ad ad, AdError adError) {
        activity.loadNativeAd(activity.adFrame);
        adError.getErrorMessage();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        com.dordavia.Music_online_act activity2 = activity;
        // The ad is read from the activity's nativeAd field, not from the ad argument.
        NativeAdBase nativeAdBase = activity2.nativeAd;
        activity.addLayout.setBackgroundResource(R.drawable.ads_bg);
        // Any earlier view binding of this ad is dropped before the new layout is registered
        // below.
        nativeAdBase.unregisterView();
        // attachToRoot is false, so the layout is added to the container once, on the next line.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity2).inflate(R.layout.fbnative_small, activity.nativeAdContainer, false);
        activity.nativeAdContainer.addView(linearLayout);
        LinearLayout adChoicesContainer = linearLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAdBase, activity.nativeAdContainer);
        // Clearing first leaves the options view as the only child of its container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);



        TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = linearLayout.findViewById(R.id.native_ad_social_context);

        TextView nativeAdSponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);

        MediaView nativeAdIconView = linearLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAdBase.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call-to-action.
        nativeAdCallToAction.setVisibility(nativeAdBase.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAdBase.getAdvertiserName());


        nativeAdSocialContext.setText(nativeAdBase.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeAdBase.getSponsoredTranslation());

        // Only the title and the call-to-action button are passed as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);


        // The media and icon views are handed over here so the ad fills them itself.
        activity.nativeAd.registerViewForInteraction(
                linearLayout, nativeAdMedia, nativeAdIconView, clickableViews);

    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
