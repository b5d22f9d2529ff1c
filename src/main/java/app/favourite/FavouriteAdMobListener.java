/*
 * Receives Google Mobile Ads load callbacks for the favourites screen and passes both the failure
 * and the success event on to the base AdListener without further handling.
 */
package app.favourite;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.valnotec.master.fav.Favourite_act;

public class FavouriteAdMobListener extends AdListener {

    public final Favourite_act activity;

    public FavouriteAdMobListener(Favourite_act activity) {
        super();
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
