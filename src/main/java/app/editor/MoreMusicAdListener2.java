/*
 * Ad listener for the more-music screen that only passes load failures and successes on to the
 * base AdListener, so ad events change nothing on the screen.
 */
package app.editor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MoreMusicAdListener2 extends AdListener {
    public final com.dordavia.MoreMusicActivity activity;


    public MoreMusicAdListener2(com.dordavia.MoreMusicActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        super.onAdFailedToLoad(adError);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
