/*
 * onCreate finds the views, makes the database helper, wires the back arrow and starts a Facebook
 * native ad only when an active network is found. onResume then calls refreshFavourites, which
 * reloads the whole table and binds a new adapter and layout manager every time. loadFallbackAd is
 * the AdMob path for a given frame; the listeners built here are each handed this activity.
 */
package com.valnotec.master.fav;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordavia.Splash_activity;
import com.dordavia.ae.model.AETemplateInfo;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.valnotec.master.R;

import app.favourite.FavoriteDbHelper;
import app.favourite.FavouriteAdListener;
import app.favourite.FavouriteAdMobListener;
import app.favourite.FavouriteAdapter;
import app.main.listeners.AdHelper;
import app.video.ui.creation.NativeAdLoadedListener;

import java.util.ArrayList;

/**
 * Lists the templates saved as favourites (FavoriteDbHelper) in a two-column grid; a tile opens the
 * template pager, unliking a tile removes it. Shows ad slots when a network is reachable.
 */
public class Favourite_act extends Activity {

    /**
     * Set only in onCreate's network branch; without a network both stay null.
     */
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;
    /**
     * Made visible only when a network is found; otherwise it keeps the visibility given in the
     * layout.
     */
    public View adContainer;
    public FrameLayout fallbackAdView;

    public RecyclerView favouriteRecycler;
    public TextView noFavouritesText;
    public FavoriteDbHelper dbHelper;
    public ArrayList<AETemplateInfo> favourites = new ArrayList<>();

    /**
     * Reads the favourites table again and binds a fresh adapter to the grid.
     */
    public final void refreshFavourites() {
        // Called from onResume on the main thread, so this read runs there.
        favourites = dbHelper.getFavourites();
        FavouriteAdapter adapter = new FavouriteAdapter(this, favourites);
        // Two columns, vertical; staggered tiles may differ in height.
        favouriteRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        favouriteRecycler.setAdapter(adapter);
        // Example: after the last favourite is unliked in the pager, returning here hides the grid
        // and shows the empty text.
        if (favourites.isEmpty()) {
            noFavouritesText.setVisibility(View.VISIBLE);
            favouriteRecycler.setVisibility(View.GONE);
        } else {
            noFavouritesText.setVisibility(View.GONE);
            favouriteRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one AdMob native ad for the given container (used when the Facebook ad fails).
     */
    public final void loadFallbackAd(FrameLayout adFrame) {
        // Splash_activity.nativeAdId is read at call time, so it must hold the unit id before this
        // runs.
        AdLoader.Builder builder = new AdLoader.Builder(this, Splash_activity.nativeAdId);
        // The loaded ad goes to NativeAdLoadedListener together with the frame it should fill.
        builder.forNativeAd(new NativeAdLoadedListener(this, adFrame));
        AdLoader adLoader = builder
                .withAdListener(new FavouriteAdMobListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        favouriteRecycler = findViewById(R.id.rv_favourite);
        noFavouritesText = findViewById(R.id.notcreated);
        dbHelper = new FavoriteDbHelper(this);

        ((Toolbar) findViewById(R.id.toolbaer)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adContainer = findViewById(R.id.add_lay);
        fallbackAdView = findViewById(R.id.frame);
        // Stays null if the service lookup throws, which is then treated like having no network.
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network that is still connecting also passes, so the ad may be requested before the
        // link is up.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            adContainer.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId2);
            // The load is asynchronous; its outcome reaches FavouriteAdListener.
            NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(new FavouriteAdListener(this)).build();
            nativeAd.loadAd(config);
        }

        // Runs on every create, whether or not the network branch ran.
        AdHelper.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have been liked or unliked in the template pager meanwhile.
        refreshFavourites();
    }
}
