/*
 * Lists other apps from Splash_activity.appList in a vertical list, after logging an analytics
 * event each time the screen is created; the toolbar's navigation button closes the screen.
 */
package com.valnotec.master;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.Splash_activity;

import app.adapters.AppListAdapter;

import java.util.Collections;

public class More_app_act extends AppCompatActivity {

    public RecyclerView recyclerView;
    public FirebaseAnalytics firebaseAnalytics;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app_act);
        firebaseAnalytics = FirebaseAnalytics.getInstance(More_app_act.this);

        Bundle bundles = new Bundle();



        // The event is sent with an empty parameter bundle.
        firebaseAnalytics.logEvent("video_maker_MOREAPPACTIVITY", bundles);
        final Toolbar toolbarTop = findViewById(R.id.toolbar);
        toolbarTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More_app_act.this.finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // A null or empty list leaves the RecyclerView with no adapter or layout manager, so
        // nothing is shown.
        if (Splash_activity.appList != null && !Splash_activity.appList.isEmpty()) {
            // Shuffling reorders the shared static list itself, so every other user of appList
            // sees the new order too, and each opening shows a different order.
            Collections.shuffle(Splash_activity.appList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            AppListAdapter appListAdapter = new AppListAdapter(this, Splash_activity.appList);
            recyclerView.setAdapter(appListAdapter);
        }
    }
}
