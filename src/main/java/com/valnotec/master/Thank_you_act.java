/*
 * Shows an exit screen with three buttons: leave the app, rate it in the Play Store, or stay.
 * onCreate logs an analytics event and sizes a spacer to a fifth of the screen height. When the
 * shared Splash_activity.appList has entries, it fills a three-column grid from that list;
 * otherwise it hides the card that holds the grid.
 */
package com.valnotec.master;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.Splash_activity;

import app.adapters.AppListAdapter;
import app.main.listeners.AdHelper;

import java.util.Collections;

public class Thank_you_act extends AppCompatActivity {

    public RelativeLayout adLayout;

    public FrameLayout adPlaceholder;
    public Space spaceView;
    public RecyclerView recyclerView;
    public NativeAdLayout nativeAdLayout;
    public CardView cardView;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Left empty, so pressing back keeps the user on this screen and the buttons become the way
     * out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

         firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();
    firebaseAnalytics.logEvent("video_maker_THANKYOU_ACTIVITY", bundle);

        recyclerView = findViewById(R.id.recycler_view);

        nativeAdLayout = findViewById(R.id.nativeAd);

        cardView = findViewById(R.id.cardview);

        spaceView = findViewById(R.id.space);

        adLayout = findViewById(R.id.ad_lay);

        ViewGroup.LayoutParams params = spaceView.getLayoutParams();
        // Uses integer division of the height stored by Splash_activity, so a 1920-pixel screen
        // gives 384 and a 1999-pixel screen gives 399.
        params.height = Splash_activity.screenHeight /5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceView.setLayoutParams(params);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        final Button leave = findViewById(R.id.exitapp);
        final Button rate = findViewById(R.id.yes);
        final Button notyet = findViewById(R.id.no);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        notyet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets both static AppOpenManager flags before finishing; they stay set after this
                // screen is gone.
                AppOpenManager.adPauseOverride = true;
                AppOpenManager.skipAdOnStart = true;
                finish();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: scheme opens the Play Store app. If no activity can handle it,
                    // startActivity throws ActivityNotFoundException, and the same store page is
                    // opened as a web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString())));
                }
            }
        });

        if (Splash_activity.appList != null && !Splash_activity.appList.isEmpty()) {

            cardView.setVisibility(View.VISIBLE);
            // Shuffles the shared list itself, so the new order is also what any other reader of
            // Splash_activity.appList sees.
            Collections.shuffle(Splash_activity.appList);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(new AppListAdapter(this, Splash_activity.appList));


        }else {
            cardView.setVisibility(View.GONE);
        }

        AdHelper.init(this);

    }
}
