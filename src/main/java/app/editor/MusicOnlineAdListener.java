/*
 * Ad listener holding the online music activity. Load success and failure go straight to the
 * Google Mobile Ads base handlers and leave the activity untouched.
 */
package app.editor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.dordavia.Music_online_act;

/** Ad listener that only forwards to the default callbacks. */
public class MusicOnlineAdListener extends AdListener {
    public final Music_online_act activity;

    public MusicOnlineAdListener(Music_online_act act) {
        this.activity = act;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
