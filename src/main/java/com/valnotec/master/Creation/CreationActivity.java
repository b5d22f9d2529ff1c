/*
 * Lists the video files in the app's folder under the public DCIM directory and shows them in a
 * two-column staggered grid, with a "not created" text instead when there are none. onCreate logs
 * an analytics event, fills the static createdVideos list through refreshVideoList, reverses it,
 * and shows either the text or the grid. When a delete request returns, refreshVideoList runs
 * again. When a network is active, onCreate also requests an Audience Network native ad for the ad
 * area, and it finishes by passing the activity to AdHelper.init.
 */
package com.valnotec.master.Creation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.Splash_activity;
import com.valnotec.master.AppImpl;
import com.valnotec.master.R;

import app.editor.model.VideoItem;
import app.main.listeners.AdHelper;
import app.video.ui.creation.CreationAdListener;
import app.video.ui.creation.CreationNativeAdListener;
import app.video.ui.creation.NativeAdLoadedListener;
import app.video.ui.creation.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import lib.util.io.file.comparator.FileComparator;

public class CreationActivity extends Activity {

    public NativeAdLayout nativeAdLayout;

    public NativeAd nativeAd;
    public RecyclerView videoRecycler;
    public TextView noVideosText;
    /**
     * Static, so every instance of this activity shares one list; refreshVideoList clears and
     * refills this same object instead of replacing it.
     */
    public static ArrayList<VideoItem> createdVideos = new ArrayList<>();

    public FrameLayout adPlaceholder;
    public RelativeLayout adLayout;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Each call rebuilds createdVideos and attaches a new adapter and layout manager, so the grid
     * shows the list as it is at that moment. If the folder is missing or can't be read, listFiles
     * returns null, the cleared list stays empty, and the grid gets an empty adapter.
     */
    public final void refreshVideoList() {
        createdVideos.clear();
        File parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppImpl.appName);
        File[] listFiles = parentFolder.listFiles();
        if (listFiles != null) {
            Arrays.sort(listFiles, FileComparator.INSTANCE);
            // The loop runs from the last index down to 0, so the list ends up in the reverse of
            // FileComparator's order: sorted files a, b, c are added as c, b, a.
            for (int length = listFiles.length - 1; length >= 0; length--) {
                String absolutePath = listFiles[length].toString();
                File file = new File(absolutePath);
                // A file is kept only when it is larger than 1024 bytes and ".mp4" appears
                // anywhere in its path. A 1024-byte MP4 is skipped, and so is a 5000-byte ".mov"
                // file.
                if (file.length() > 1024 && file.toString().contains(".mp4")) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.path = absolutePath;
                    videoItem.name = file.getName();
                    createdVideos.add(videoItem);
                }
                System.out.println(absolutePath);
            }
        }
        VideoListAdapter adapter = new VideoListAdapter(this, createdVideos);
        // Two spans.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setAdapter(adapter);
    }

    /**
     * Requests one Google native ad for the unit id in Splash_activity.nativeAdId and returns at
     * once. The loaded ad reaches NativeAdLoadedListener together with adContainer, and load
     * events go to CreationAdListener.
     */
    public final void loadNativeAd(FrameLayout adContainer) {
        String unitId = Splash_activity.nativeAdId;

        AdLoader.Builder builder = new AdLoader.Builder(this, unitId);

        builder.forNativeAd(new NativeAdLoadedListener(this, adContainer));

        AdLoader adLoader = builder
                .withAdListener(new CreationAdListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 is the answer to the MediaStore delete request. The list is reloaded
        // whatever the answer; the message is shown only when the user allowed the delete.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) Toast.makeText(this, "Delete Sucessfully", Toast.LENGTH_SHORT).show();
            refreshVideoList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_fragment);

         firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("video_maker_CREATION_ACT", bundle);

        videoRecycler = findViewById(R.id.rv_videolist);
        noVideosText = findViewById(R.id.notcreated);

        Dialog progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dordavia_progress_dialog);
        TextView titlesave = progressDialog.findViewById(R.id.tvMessage);
        titlesave.setText("Data Loading...");
        progressDialog.show();

        refreshVideoList();
        // Reverses the loaded list in place, undoing the loop's backwards walk, so the kept files
        // follow FileComparator's order.
        Collections.reverse(createdVideos);
        if (createdVideos.size() == 0) {
            noVideosText.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else {
            noVideosText.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        }

        ((Toolbar) findViewById(R.id.toolbaer)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog.dismiss();

        adLayout = findViewById(R.id.add_lay);
        adPlaceholder = findViewById(R.id.frame);
        boolean check = false;
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and an exception
            // here also leaves networkInfo null. Both cases count as offline.
            networkInfo = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            check = true;
        } else {
            check = false;
        }
        // When online, the ad area is made visible and an ad is requested for
        // Splash_activity.carouselPlacementId2, with CreationNativeAdListener receiving the load
        // events. When offline, the ad area keeps the visibility set in the layout.
        if (check) {
            adLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId2);
            CreationNativeAdListener listener = new CreationNativeAdListener(this);
            NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(listener).build();
            nativeAd.loadAd(config);

        }

        AdHelper.init(this);

    }
}
