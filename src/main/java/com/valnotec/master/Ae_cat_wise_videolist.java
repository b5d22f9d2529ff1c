/*
 * Shows the templates of one category in a two-column staggered grid and asks for further pages as
 * the user scrolls. onCreate reads the "catname" and "index" extras, builds the grid, sometimes
 * shows an ad, and calls loadNewFirst, which starts the first load only once. loadVideos moves
 * currentPage forward, sets isLoading and queues a token request whose TokenCallback receives this
 * activity and the new-category flag; onLoadFailed undoes that step. The scroll listener switches
 * the scroll-to-top button on or off and decides when to request the next page.
 */
package com.valnotec.master;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Ae_video_list_model;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.ui.CircleProgressBar;

import app.main.listeners.AdHelper;
import app.adapters.TemplateAdapter;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;

public class Ae_cat_wise_videolist extends AppCompatActivity {
    public RecyclerView recyclerView;
    public LinearLayout lottieLayout;
    public TextView emptyText;
    public FloatingActionButton scrollTopButton;

    public TemplateAdapter videoAdapter;
    public ArrayList<Ae_video_list_model> videoItems = new ArrayList<>();
    public StaggeredGridLayoutManager layoutManager;
    /**
     * isLoading blocks a second page request while one is in flight; loadVideos sets it and
     * onLoadFailed clears it.
     */
    public boolean isLoading;
    public boolean isLastPage;
    public int recordsPerPage;
    public int currentPage = 0;
    public int totalPages;
    public CircleProgressBar progressBar;
    public String categoryName;
    public ArrayList<AETemplateInfo> templateInfos;
    public String index;
    /**
     * Guards loadNewFirst so only its first call starts a load; later calls just reset the paging
     * counters.
     */
    public boolean initialLoadDone = false;
    public APIInterface apiService;
    public FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the calling screen gets RESULT_OK on both the back
        // key and the toolbar arrow.
        setResult(RESULT_OK);
        Ae_cat_wise_videolist.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_cat_wise_videolist);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview_list);
        emptyText = (TextView) findViewById(R.id.notcreated);
        lottieLayout = (LinearLayout) findViewById(R.id.lottieAnimation);
        scrollTopButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        // The client is built from the static Splash_activity.tokenUrl; loadVideos builds it again
        // before each request.
        apiService = APIClient.getClient(Splash_activity.tokenUrl).create(APIInterface.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbaer);
        progressBar = (CircleProgressBar) findViewById(R.id.progressbar2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        categoryName = getIntent().getStringExtra("catname");
        index = getIntent().getStringExtra("index");
        toolbar.setTitle(categoryName);
        templateInfos = new ArrayList<>();
        // Two spans, vertical orientation (1), matching the main list's grid.
        layoutManager = new StaggeredGridLayoutManager(2, 1);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        videoAdapter = new TemplateAdapter(this, templateInfos);
        recyclerView.setAdapter(videoAdapter);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumping to position 2 first keeps the smooth scroll short; post defers it until
                // after the jump has been laid out.
                recyclerView.scrollToPosition(2);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
            }
        });

        // nextInt(2) returns 0 or 1, so the ad is shown on about half of the screen openings.
        if (new Random().nextInt(2) == 1) {
            AdHelper.show(Ae_cat_wise_videolist.this);
        }
        loadNewFirst();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // These calls return one position per span; only the first span's entry is used
                // below.
                int firstVisibleItemPositions[] = layoutManager.findFirstVisibleItemPositions(null);

                int firstVisibleItemPosition = firstVisibleItemPositions[0];

                int lastVisibleItems[] = layoutManager.findLastVisibleItemPositions(null);


                int lastVisibleItemPosition = lastVisibleItems[0];

                /*Show/hide scroll to top*/
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    // For example, a last visible position of 11 shows the button and 10 hides it;
                    // alpha follows the visibility.
                    scrollTopButton.setVisibility(lastVisibleItemPosition > 10 ? View.VISIBLE : View.GONE);
                    if (scrollTopButton.getVisibility() == View.VISIBLE) {
                        scrollTopButton.setAlpha(1);
                    } else {
                        scrollTopButton.setAlpha(0);
                    }
                }

                boolean loadMore = !isLoading && !isLastPage;
                // Example: 6 visible items starting at position 14 with 20 items in total gives 14
                // + 6 = 20 >= 20, so the end is reached.
                boolean reachedEnd = (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
                boolean startScrolling = (firstVisibleItemPosition >= 0);
                boolean containsMoreRecords = (totalItemCount >= recordsPerPage);

                if (startScrolling && reachedEnd && containsMoreRecords && loadMore) {
                    // Compared before loadVideos increments currentPage, so a load is still
                    // requested when currentPage equals totalPages.
                    if (totalPages >= currentPage) {
                        loadVideos(false);
                    }
                }
            }
        });
        // Two events are logged: one carrying the category name under "CATNAME_", and one with an
        // empty bundle.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle eventData = new Bundle();
        eventData.putString("CATNAME_", categoryName);
        analytics.logEvent("CAT_NAME_", eventData);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle data = new Bundle();
        analytics.logEvent("video_maker_CATEGORY_ACTIVITY", data);
    }

    /**
     * A true flag shows the full-screen loading layout for the first load; false shows the small
     * progress bar used for later pages.
     */
    public void loadVideos(boolean isNewCategory) {
        if (!isNewCategory)
            progressBar.setVisibility(View.VISIBLE);
        else
            lottieLayout.setVisibility(View.VISIBLE);

        isLoading = true;
        apiService = APIClient.getClient(Splash_activity.tokenUrl).create(APIInterface.class);

        Call<tokenclass> call = apiService.astokenkey();
        // Incremented before the request is queued, so the first load from loadNewFirst moves
        // currentPage from 0 to 1.
        currentPage += 1;
        call.enqueue(new TokenCallback(this, isNewCategory));
    }

    /** A page request failed: its spinner goes, and the next scroll asks for the same page. */
    public void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        lottieLayout.setVisibility(View.GONE);
        // Example: a failed request for page 3 leaves currentPage at 2, and the next loadVideos
        // raises it back to 3.
        currentPage--;
        isLoading = false;
    }

    public void loadNewFirst() {
        // Paging state is reset on every call, but the load itself runs only once per activity
        // because of initialLoadDone.
        isLastPage = false;
        isLoading = false;
        currentPage = 0;
        if (!initialLoadDone) {
            initialLoadDone = true;
            loadVideos(true);
        }
    }

}
