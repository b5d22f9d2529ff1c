/*
 * Ad listener for the media picker whose only effect is hiding the activity's ad loading view once
 * an ad loads; every other ad event is ignored.
 */
package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.SelectMedia_Activity_edit;

public class SelectMediaAdListener2 extends AdListener {
    public final com.dordavia.SelectMedia_Activity_edit activity;

    public SelectMediaAdListener2(SelectMedia_Activity_edit activity) {
        this.activity=activity;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
    }

    @Override
    public void onAdLoaded() {
        // After a failed load the loading view keeps its visibility, since onAdFailedToLoad does
        // nothing.
        activity.adLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdOpened() {
    }
}
