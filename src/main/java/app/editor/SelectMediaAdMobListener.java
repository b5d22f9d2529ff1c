/*
 * Listens to the media picker's AdMob banner. Once an ad loads, it sets the activity's tempLayout
 * to GONE so the layout no longer takes space. Failures and other events change nothing, so
 * tempLayout stays as it was after a failed load.
 */
package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.SelectMedia_Activity2;

public class SelectMediaAdMobListener extends AdListener{
    
    public final SelectMedia_Activity2 activity;
    
    public SelectMediaAdMobListener(SelectMedia_Activity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdClicked() {
    }
    
    @Override
    public void onAdClosed() {
    }
    
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Code to be executed when an ad request fails.
    }
    
    @Override
    public void onAdOpened() {
    }
    
    @Override
    public void onAdLoaded() {
        activity.tempLayout.setVisibility(View.GONE);
    }
}
