/*
 * Lets the user pick one photo or video and hands its file path back to the calling activity. On
 * creation it reads the media type from the intent, shows a loading dialog and starts a background
 * load of media folders. The folders appear in a one-column list, and tapping one swaps in a
 * four-column grid of that folder's clips. Tapping a clip sets the result and finishes. When a
 * network is active it also creates an AdMob view and loads a Facebook banner; loadAdMobBanner
 * later sizes and loads that AdMob view.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.base.BaseMvpActivity;
import com.valnotec.master.R;

import app.editor.SelectMediaAdListener;
import app.editor.SelectMediaAdMobListener;
import app.editor.adapter.DirectoryAdapter;
import app.gallery.picker.GridAdapter;
import app.editor.listener.ItemClickCallback;
import e.m.s6.listener.TrackListener;
import app.main.media.CollageProject.AsyncLoader;
import app.main.media.CollageProject.LoadTask;
import app.main.media.CollageProject.TemplateLoader;
import e.m.s6.presenter.TrackLoadCallback;
import e.m.s6.presenter.TrackPresenter;
import app.main.model.Clip;
import app.main.model.Track;
import app.editor.media.AlertDialogHelper;

import java.util.List;

public class SelectMedia_Activity2 extends BaseMvpActivity<TrackPresenter<TrackListener>> implements TrackListener {
    public com.google.android.gms.ads.AdView adMobView;
    public AdView facebookAdView;

    public FrameLayout adViewContainer;
    public FrameLayout tempLayout;

    public boolean isVideoMedia;
    public GridAdapter mediaAdapter;
    public DirectoryAdapter directoryAdapter;
    public RecyclerView directoryRecyclerView;
    public RecyclerView mediaRecyclerView;
    public TextView hintView;
    public TextView titleView;

    public FirebaseAnalytics analytics;

    /**
     * The context is cast to Activity, so it must be one. The boolean goes under "media_type",
     * which onCreate reads back, and the picked path arrives in the caller's onActivityResult
     * under reqCode.
     */
    public static void launchForResult(Context context, boolean isVideo, int reqCode) {
        Intent intent = new Intent(context, SelectMedia_Activity2.class);
        intent.putExtra("media_type", isVideo);
        ((Activity) context).startActivityForResult(intent, reqCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_media2;
    }

    @Override
    public TrackPresenter<TrackListener> createPresenter() {
        return new TrackPresenter<>(this);
    }

    @Override
    public void reload() {
        AlertDialogHelper.showLoading(this, R.string.isloading);
    }

    @Override
    public void onTracksLoaded(List<Track> tracks) {
        AlertDialogHelper.dismissLoading();

        mediaRecyclerView.setVisibility(View.GONE);

        // A null or empty result hides the folder list and shows a "not found" hint worded for
        // videos or photos according to isVideoMedia.
        if (tracks == null || tracks.size() <= 0) {
            directoryRecyclerView.setVisibility(View.GONE);
            hintView.setText(isVideoMedia ? R.string.video_not_found : R.string.photo_not_found);
            hintView.setVisibility(View.VISIBLE);
        } else {
            directoryRecyclerView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);

            // Clearing before adding replaces the folder list, so a repeated load does not leave
            // duplicate folders.
            directoryAdapter.items.clear();
            if (tracks.size() > 0) {
                directoryAdapter.items.addAll(tracks);
            }
            directoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // While the clip grid is showing, Back returns to the folder list with an animation
        // instead of closing the activity. Only from the folder list does it finish.
        if (mediaRecyclerView.getVisibility() == View.VISIBLE) {
            mediaRecyclerView.setVisibility(View.GONE);
            directoryRecyclerView.setVisibility(View.VISIBLE);
            directoryRecyclerView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.onback_last_menu));

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to true, so a launch without the extra lists videos.
        isVideoMedia = intent.getBooleanExtra("media_type", true);

        hintView = (TextView) findViewById(R.id.tv_media_hint);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(isVideoMedia ? R.string.select_media_title_video : R.string.select_media_title_photo);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        directoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewDir);
        directoryAdapter = new DirectoryAdapter(this, true);
        // Tapping a folder always switches to the grid. A null track leaves the grid adapter
        // holding whatever clips it had before.
        directoryAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object item) {
                Track track = (Track) item;
                directoryRecyclerView.setVisibility(View.GONE);
                mediaRecyclerView.setVisibility(View.VISIBLE);
                mediaRecyclerView.startAnimation(AnimationUtils.loadAnimation(SelectMedia_Activity2.this,R.anim.center_show));

                if (track != null) {
                    mediaAdapter.setItems(false, track.getMediaList());
                }
            }
        };
        directoryRecyclerView.setNestedScrollingEnabled(false);
        directoryRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
        directoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        directoryRecyclerView.setAdapter(directoryAdapter);

        mediaRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMedia);
        mediaAdapter = new GridAdapter(this);
        mediaAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object item) {
                // Sends back a single path string under "extra_media_list", with RESULT_OK, and
                // closes at once, so only one clip can be picked per launch.
                Clip clip = (Clip) item;
                String dataPath = clip.media.getDataPath();
                // Return the chosen media path to the caller
                Intent resultIntent = new Intent();
                resultIntent.putExtra("extra_media_list", dataPath);
                SelectMedia_Activity2.this.setResult(RESULT_OK, resultIntent);
                SelectMedia_Activity2.this.finish();
            }
        };
        mediaRecyclerView.setNestedScrollingEnabled(false);
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setAdapter(mediaAdapter);

        // Start loading the media directories in the background
        TrackPresenter trackPresenter = (TrackPresenter) this.presenter;
        boolean isVideo = isVideoMedia;
        if (trackPresenter.isAlive()) {
            ((TrackListener) trackPresenter.reference.get()).reload();
            AsyncLoader repository = trackPresenter.loader;
            TrackLoadCallback callback = new TrackLoadCallback(trackPresenter);
            TemplateLoader repositoryImpl = (TemplateLoader) repository;
            repositoryImpl.cancelled = false;
            repositoryImpl.loading = true;
            ThreadPoolUtils.executeEx(new LoadTask(repositoryImpl, isVideo, callback));
        }

        NetworkInfo activeNetworkInfo;
        try {
            // Any exception while querying connectivity is treated as offline, which skips all ad
            // setup below.
            activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            activeNetworkInfo = null;
        }
        // A network that is still connecting counts as online.
        boolean isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        if (isOnline) {

            adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            tempLayout = (FrameLayout) findViewById(R.id.lytTemp);

            // The AdMob view gets only its unit id and a place in the container here. Its size,
            // request and listener are applied in loadAdMobBanner.
            adMobView = new com.google.android.gms.ads.AdView(this);
            adMobView.setAdUnitId(Splash_activity.bannerAdId);
            adViewContainer.addView(adMobView);

            // Banner for Facebook Adaptive Size
            FrameLayout fbAdaptiveBanner = (FrameLayout) findViewById(R.id.fb_adaptive_banner);
            FrameLayout tempLayoutView = (FrameLayout) findViewById(R.id.lytTemp);
            // Uses a fixed 50-dp-high Facebook banner. The listener is given the banner container
            // and the lytTemp layout so it can act on both when the ad loads or fails.
            facebookAdView = new AdView(this, Splash_activity.wideImagePlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            fbAdaptiveBanner.addView(facebookAdView);
            SelectMediaAdListener adListener=new SelectMediaAdListener(this, fbAdaptiveBanner,tempLayoutView);
            // Load ad into Ad View
            facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());

        }

        /* -------------------------------- Firebase Analytics ------------------------------------*/
        analytics = FirebaseAnalytics.getInstance(this);
        // An empty bundle is sent, so the event carries only its name and is logged on every
        // creation.
        Bundle bundle = new Bundle();

        analytics.logEvent("video_maker_SELECTMEDIA2_ACT",bundle);
    }

    /**
     * Requires adMobView to exist, which onCreate guarantees only when a network was active;
     * otherwise the adMobView calls fail on null.
     */
    public static void loadAdMobBanner(final SelectMedia_Activity2 activity) {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Converts the screen width from pixels to dp, truncating. For example, 1080 px at density
        // 2.75 gives 392.7, stored as 392, and that width is passed to the anchored adaptive size
        // for the current orientation.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize;

        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        activity.adMobView.setAdSize(adSize);
        activity.adMobView.loadAd(adRequest);
        // The listener is attached after loadAd has been called, not before.
        activity.adMobView.setAdListener(new SelectMediaAdMobListener(activity));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the clip grid's adapter and view are nulled; the folder list, ad views and other
        // fields keep their references.
        mediaAdapter = null;
        mediaRecyclerView = null;
    }

}
