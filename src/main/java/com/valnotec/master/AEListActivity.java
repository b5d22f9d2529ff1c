/*
 * Main screen that lists video templates and hosts a slide-out drawer menu and a collapsing search
 * bar. onCreate binds the views, then builds a Volley queue that requests the template list from
 * an address kept in shared preferences, with response and error listeners that receive this
 * activity. When the device is offline, only the network-check panel is shown, and the try-again
 * button repeats the grid, queue and search setup once a connection exists. Drawer items close the
 * drawer and then rate, share, or open another screen. The static refreshPending flag lets other
 * code ask onResume to redraw the grid once.
 */
package com.valnotec.master;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvaza.base.cache.HttpImageFetcher;
import com.alvaza.base.lib.utils.InputUtls;
import com.dordavia.BaseActivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.CircleProgressBar;
import com.yalantis.jellytoolbar.widget.JellyToolbar;

import app.editor.AppManager;
import app.adapters.TemplateAdapter;
import app.main.listeners.DrawerToggleClickListener;
import app.main.listeners.ErrorListener;
import app.main.listeners.ResponseListener;
import app.main.listeners.SearchWatcher;
import app.main.listeners.TemplateRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.yalantis.jellytoolbar.listener.JellyListener;

import java.io.File;
import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class AEListActivity extends BaseActivity {


    /**
     * Static, so one flag is shared by every instance; onResume redraws only when it is false and
     * then sets it back to true, so each clearing causes one redraw.
     */
    public static boolean refreshPending = true;

    /**
     * Only the templateAdapter built in setupVolleyQueue wraps this list; gridAdapter gets its own
     * new empty list in setupRecyclerView.
     */
    public ArrayList<AETemplateInfo> templates = new ArrayList<AETemplateInfo>();

    public TextView notCreatedText;

    public AppCompatEditText searchEditText;
    public RecyclerView videoRecyclerView;
    public TemplateAdapter gridAdapter;
    public StaggeredGridLayoutManager staggeredLayoutManager;
    public TextView creationLabel;

    public LinearLayout networkCheckLayout;

    public Button tryAgainButton;
    public UIConfiguration uiConfiguration;
    public JellyToolbar jellyToolbar;
    public CircleProgressBar progressBar;
    public TemplateAdapter templateAdapter;
    public RecyclerView recyclerList;
    public GridLayoutManager gridLayoutManager;
    public TabLayout tabLayout;
    public RecyclerView tabRecyclerView;
    public ViewPager viewPager;
    ArrayList<String> category_nameArray = new ArrayList<>();
    ArrayList<String> category_lengtharray = new ArrayList<>();
    ArrayList<String> category_imgUratray = new ArrayList<>();
    ArrayList<String> category_idarray = new ArrayList<>();
    public ImageView rightButton;
    public DrawerViews drawerViews;
    public LinearLayout creationLayout, favLayout, rateLayout, moreAppLayout, shareLayout;
    public RequestQueue requestQueue;

    /**
     * Returns the tag value that onCreate assigns, so it reads "AEListActivity" once onCreate has
     * run.
     */
    public static String getActivityTag(AEListActivity activity) {
        return activity.tag;
    }

    @Override
    public void onBackPressed() {

        // Back press has three outcomes in order: an open drawer is closed, otherwise an online
        // device opens Thank_you_act without finishing this screen, otherwise the activity
        // finishes.
        if (((DuoDrawerLayout) findViewById(R.id.drawerlayout)).isDrawerOpen()) {
            ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
        } else if (HttpImageFetcher.isOnline(AEListActivity.this)) {
            Intent intent = new Intent(AEListActivity.this, Thank_you_act.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        tag = "AEListActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_list_layout1);
        findViewById(R.id.titlebar_layout).setBackgroundColor(getResources().getColor(R.color.transparent));


        tabLayout = findViewById(R.id.tabLayout);
        tabRecyclerView = findViewById(R.id.recylerview_tab);
        viewPager = findViewById(R.id.viewPager);
        uiConfiguration = AppManager.getInstance().uiConfig;
        // Must run before the online check and the click listeners below, because
        // networkCheckLayout, tryAgainButton and creationLabel are only assigned inside views().
        views();
        // The queue and its template request are built even when offline; only the grid and search
        // setup depend on the connection check.
        setupVolleyQueue();

        if (HttpImageFetcher.isOnline(AEListActivity.this)) {
            networkCheckLayout.setVisibility(View.GONE);
            // When offline these two calls are skipped, so gridAdapter stays null and the grid has
            // no adapter until try-again succeeds; onResume checks for that null.
            setupRecyclerView();
            setupSearchToolbar();
        } else {
            networkCheckLayout.setVisibility(View.VISIBLE);
        }
        creationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each successful retry builds a new grid adapter, stops and replaces the request
                // queue, and inflates a new search field.
                if (HttpImageFetcher.isOnline(AEListActivity.this)) {
                    networkCheckLayout.setVisibility(View.GONE);
                    setupRecyclerView();
                    setupVolleyQueue();

                    setupSearchToolbar();
                } else {
                    networkCheckLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Built after setContentView, since DrawerViews looks its views up with findViewById in
        // its constructor.
        drawerViews = new DrawerViews();
        setSupportActionBar(drawerViews.toolbar);
        DuoDrawerToggle actionBarDrawerToggle = new DuoDrawerToggle(this,
                drawerViews.drawerLayout,
                drawerViews.toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // Replaces the navigation click handling on the toolbar with DrawerToggleClickListener,
        // which receives this activity.
        drawerViews.toolbar.setNavigationOnClickListener(new DrawerToggleClickListener(AEListActivity.this));
        drawerViews.drawerLayout.setDrawerListener(actionBarDrawerToggle);
        creationLayout = drawerViews.menuView.findViewById(R.id.llcreation);
        favLayout = drawerViews.menuView.findViewById(R.id.llfav);
        rateLayout = drawerViews.menuView.findViewById(R.id.llsrate);
        moreAppLayout = drawerViews.menuView.findViewById(R.id.llmoreapp);
        shareLayout = drawerViews.menuView.findViewById(R.id.llshare);

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                if (HttpImageFetcher.isOnline(AEListActivity.this)) {
                    // The market scheme is tried first; when no app handles it, startActivity
                    // throws ActivityNotFoundException and the web store page is opened instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    // NO_HISTORY keeps the store page off the back stack, while MULTIPLE_TASK with
                    // NEW_DOCUMENT open it as a separate task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 150);
            }
        });

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 150);
            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                // The 150 ms delay lets the drawer start closing before the next screen is
                // launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(AEListActivity.this, More_app_act.class));
                    }
                }, 150);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is this sentence, the app name and trailing spaces, followed by
                // the store link; for a package "com.example" the link ends in
                // "details?id=com.example".
                String shareBody = "Awesome Video status Maker, check out now........." + getResources().getString(R.string.app_name) + "       ";
                String package_name = getPackageName();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + package_name);
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Inner, not static, so its constructor can call the activity's findViewById; the three final
     * fields are looked up once and reused.
     */
    public class DrawerViews {

        public final DuoDrawerLayout drawerLayout;
        public final DuoMenuView menuView;
        public final Toolbar toolbar;

        DrawerViews() {
            drawerLayout = (DuoDrawerLayout) findViewById(R.id.drawerlayout);
            menuView = drawerLayout.getMenuView();
            toolbar = findViewById(R.id.toolbaer);
        }
    }


    /**
     * Each call inflates a fresh search field and puts it into the jelly toolbar as its content;
     * inflating with a null parent means layout parameters from the XML root are not applied.
     */
    private void setupSearchToolbar() {
        rightButton = findViewById(R.id.btnRight);
        jellyToolbar = (JellyToolbar) findViewById(R.id.toolbar);
        // The listener field reads searchEditText and jellyToolbar, so both are assigned in this
        // method before the toolbar can call it.
        jellyToolbar.setJellyListener(jellyListener);
        searchEditText = (AppCompatEditText) LayoutInflater.from(AEListActivity.this).inflate(R.layout.edit_text, null);
        searchEditText.setBackgroundResource(R.color.transparent);
        jellyToolbar.setContentView(searchEditText);
        // Text changes are handed to SearchWatcher, which receives this activity.
        searchEditText.addTextChangedListener(new SearchWatcher(AEListActivity.this));
    }

    /**
     * Stops any earlier queue first so its dispatcher threads end before a new queue replaces it;
     * the disk cache lives in a "volley" folder under the app's cache directory.
     */
    public void setupVolleyQueue() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        Context context = getApplicationContext();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File cacheDir = new File(context.getCacheDir(), "volley");

        // Instantiate the RequestQueue with the cache and network.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        requestQueue = queue;

        // Start the cache dispatcher and the network dispatchers (stopping any running ones first)
        queue.start();

        // Rebuilt on every call, wrapping the templates list; the grid on screen shows
        // gridAdapter, not this adapter.
        templateAdapter = new TemplateAdapter(this, this.templates);
        // The template list address comes from the settings (prefs "videourl", "ae_list_url").
        String listUrl = getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("ae_list_url", "");
        Request<?> request = new TemplateRequest(this, Request.Method.GET, listUrl, new ResponseListener(this), new ErrorListener(this));

        // Add the request to the queue: cacheable requests go to the cache queue, others straight to the network queue
        queue.add(request);
    }

    //////////////////////////SETUPRECYCLER VIEW///////////////////////
    public void setupRecyclerView() {
        this.gridAdapter = new TemplateAdapter(this, new ArrayList<AETemplateInfo>());
        // Two spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, giving a
        // two-column vertically scrolling grid.
        this.staggeredLayoutManager = new StaggeredGridLayoutManager(2, 1);
        this.videoRecyclerView.setLayoutManager(this.staggeredLayoutManager);
        this.videoRecyclerView.setAdapter(this.gridAdapter);
    }

    //////////////////////////VIEWS///////////////////////
    private void views() {
        networkCheckLayout = (LinearLayout) findViewById(R.id.network_check);
        tryAgainButton = (Button) findViewById(R.id.try_again);

        notCreatedText = (TextView) findViewById(R.id.notcreated);
        creationLabel = (TextView) findViewById(R.id.creation);
        videoRecyclerView = (RecyclerView) findViewById(R.id.recylerview);
        progressBar = (CircleProgressBar) findViewById(R.id.progressbar2);

    }

    /**
     * When the search field holds text, the cancel icon only clears it and the toolbar stays open;
     * an empty field makes it collapse. The keyboard is hidden in both cases.
     */
    public JellyListener jellyListener = new JellyListener() {
        @Override
        public void onCancelIconClicked() {

            if (TextUtils.isEmpty(searchEditText.getText())) {
                jellyToolbar.collapse();
            } else {
                searchEditText.getText().clear();
            }
            InputUtls.hideKeyboard(searchEditText);
        }
    };


    @Override
    public void onDestroy() {
        // Stopping the queue here ends its dispatcher threads with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks matter: the flag must have been cleared, and the grid must exist, which it
        // does not when the screen opened offline and no retry succeeded.
        if (!refreshPending && null != this.gridAdapter) {
            refreshPending = true;
            this.gridAdapter.notifyDataSetChanged();
        }
    }


}
