/*
 * Ad listener for the creation screen that holds the CreationActivity it was built with and, on
 * both a failed and a successful load, only runs the base AdListener behaviour.
 */
package app.video.ui.creation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.valnotec.master.Creation.CreationActivity;

public class CreationAdListener extends AdListener {

    public final CreationActivity activity;

    public CreationAdListener(CreationActivity activity) {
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
