/*
 * Ad-load callback for the clip-order screen: both the failure and the loaded callbacks only pass
 * through to the base AdListener, and neither uses the stored activity.
 */
package app.editor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.ClipOrder_Activity;

public class ClipOrderAdListener extends AdListener {

    public final ClipOrder_Activity activity;

    public ClipOrderAdListener(ClipOrder_Activity clipOrder_Activity) {
        this.activity = clipOrder_Activity;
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
