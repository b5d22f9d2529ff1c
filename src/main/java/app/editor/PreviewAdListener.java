/*
 * AdMob listener that only hands load success and load failure to the AdListener base methods; the
 * stored activity is never used.
 */
package app.editor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.VideoPreviewActivity;

/**
 * Ad listener for VideoPreviewActivity (AdMob adapter)
 */
public class PreviewAdListener extends AdListener {
    public final VideoPreviewActivity activity;

    public PreviewAdListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
