/*
 * Builds a small native-ad view from a layout and binds its headline, body and call-to-action
 * texts. It registers those views with the NativeAdView, then swaps the result into the frame and
 * makes the frame visible.
 */
package app.video.ui.creation;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valnotec.master.R;

/**
 * Shows a loaded AdMob native ad in the given frame (the fallback slot used when the Facebook
 * native ad fails), replacing whatever the frame held before.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final Activity activity;
    public final FrameLayout adFrame;

    public NativeAdLoadedListener(Activity activity, FrameLayout adFrame) {
        this.activity = activity;
        this.adFrame = adFrame;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // attachToRoot is false because the view is added only after the frame has been emptied
        // below.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_small, adFrame, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // The asset views are registered before setNativeAd, as the ads SDK expects, so it can
        // track those views.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        // Old content is removed first, so repeated loads leave exactly one ad in the frame.
        adFrame.removeAllViews();
        adFrame.addView(adView);
        adFrame.setVisibility(View.VISIBLE);
    }
}
