package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.VideoTrim_Activity;

/**
 * Only a successful load hides loadingView, so after a failure the loading view stays visible.
 */
public class VideoTrimAdMobListener extends AdListener{
    public final VideoTrim_Activity activity;
    
    public VideoTrimAdMobListener(VideoTrim_Activity activity) {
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
        // Code to be executed when an ad finishes loading.
        activity.loadingView.setVisibility(View.GONE);
        
    }
}
