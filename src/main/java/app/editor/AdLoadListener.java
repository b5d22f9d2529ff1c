package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.Online_videoactivity;

/**
 * Ad listener for Online_videoactivity (AdMob)
 */
public class AdLoadListener extends AdListener {
    /**
     * Only onAdLoaded touches the activity; every other callback leaves it unchanged.
     */
    public final Online_videoactivity activity;

    public AdLoadListener(Online_videoactivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the user is about to return to the app after tapping on an ad
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Code to be executed when an ad request fails
    }

    /**
     * The template container is hidden only after a successful load; a failed request leaves it as
     * it is.
     */
    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading
        activity.templateContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
        // Code to be executed when an ad opens an overlay that covers the screen
    }
}
