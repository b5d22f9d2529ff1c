/*
 * Shows paged search results for the keyword from the "serachkeyword" extra in a two-column
 * staggered grid. fetchVideos advances currentPage, gets a bearer token from the token service,
 * then posts the keyword as JSON to the search service for that page. Each result page is appended
 * to videoList, and the whole templateInfos list is rebuilt from it and handed to the adapter.
 * SearchScrollListener receives this activity, while isLoading, isLastPage and currentPage hold
 * the paging state, and onLoadFailed rolls that state back after a failure.
 */
package com.valnotec.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Ae_video_data_model;
import com.online_video.Ae_video_list_model;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.ui.CircleProgressBar;

import app.main.listeners.SearchScrollListener;
import app.adapters.TemplateAdapter;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Searchvideo_Activity extends AppCompatActivity {

    public TextView catNameView;
    public ImageView backButton;
    public CircleProgressBar progressBar;
    public LottieAnimationView progressAnimation;
    public TextView noVideoView;

    public APIInterface apiInterface;
    public ArrayList<Ae_video_list_model> videoList = new ArrayList<>();

    /**
     * Makes the first fetch happen only once per activity instance.
     */
    public boolean initialized = false;

    public TemplateAdapter resultAdapter;
    public StaggeredGridLayoutManager layoutManager;
    public RecyclerView resultsView;
    /**
     * isLoading is true from the start of fetchVideos until a page is applied or a failure resets
     * it; isLastPage turns true once currentPage reaches totalPages.
     */
    public boolean isLoading;
    public boolean isLastPage;
    public int totalPages;
    public int currentPage = 0;
    public int recordsPerPage;
    public String keyword;
    public ArrayList<AETemplateInfo> templateInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchvideo);
        Intent intent = getIntent();
        catNameView = (TextView) findViewById(R.id.cat_name);
        resultsView = (RecyclerView) findViewById(R.id.rv_status);
        progressAnimation = findViewById(R.id.main_progress);
        backButton = (ImageView) findViewById(R.id.back);
        noVideoView = (TextView) findViewById(R.id.no_video_found);
        progressBar = findViewById(R.id.progressbar2);
        keyword = intent.getStringExtra("serachkeyword");
        catNameView.setText(keyword);
        resultsView.addOnScrollListener(new SearchScrollListener(this));
        // The paging state is reset before the first fetch so that the first request asks for page
        // 1.
        isLastPage = false;
        isLoading = false;
        currentPage = 0;
        setupRecyclerView();
        if (!initialized) {
            initialized = true;
            fetchVideos(true);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupRecyclerView() {
        resultAdapter = new TemplateAdapter(this, templateInfos);
        // Two spans, laid out vertically; the adapter works on the same templateInfos list that
        // every later page rebuilds.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        resultsView.setLayoutManager(layoutManager);
        resultsView.setAdapter(resultAdapter);
    }


    /**
     * The flag picks the indicator: the full-screen animation for the first page, the small
     * progress bar for later pages. It also chooses between setItems and updateItems below.
     */
    public void fetchVideos(boolean isLoadingFirstTime) {
        if (!isLoadingFirstTime) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressAnimation.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        // Incremented before the request so the call asks for the next page; onLoadFailed
        // decrements it again so a retry asks for the same page. For example, after page 2 has
        // loaded, a failed load of page 3 leaves currentPage at 2.
        ++currentPage;
        // A new client is built on each call, first for the token URL; once the token arrives, the
        // same field is replaced with a client for the search URL.
        apiInterface = APIClient.getClient( Splash_activity.tokenUrl).create(APIInterface.class);
        Call<tokenclass> call = apiInterface.astokenkey();
        call.enqueue(new Callback<tokenclass>() {
            @Override
            public void onFailure(Call<tokenclass> call, Throwable t) {
                onLoadFailed();
            }

            @Override
            public void onResponse(Call<tokenclass> callAC, Response<tokenclass> responseAC) {
                // Only an HTTP 200 token response continues; on any other code the loading state
                // is reset.
                if (responseAC.code() == 200) {
                    tokenclass loginModelAC = responseAC.body();
                    // The token is sent in the "Bearer <token>" form expected for the
                    // authorization value.
                    String auth = "Bearer " + loginModelAC.getToken();
                    String searchUrl = Splash_activity.searchUrl;
                    apiInterface = APIClient.getClient(searchUrl).create(APIInterface.class);
                    JSONObject object = new JSONObject();
                    try {
                        // A JSONException here is only logged, and the request is still sent.
                        object.put("keyword", keyword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The body is {"keyword": keyword} sent as UTF-8 JSON, and the page number
                    // goes with it as a separate argument.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    Call<Ae_video_data_model> call2 = apiInterface.getSearchListList(auth, currentPage, requestBody);
                    call2.enqueue(new Callback<Ae_video_data_model>() {
                        @Override
                        public void onFailure(Call<Ae_video_data_model> call, Throwable t) {
                            onLoadFailed();
                        }

                        @Override
                        public void onResponse(Call<Ae_video_data_model> call, Response<Ae_video_data_model> response) {
                            // An empty body shows a message and closes the screen.
                            if (response.body() == null) {
                                Toast.makeText(Searchvideo_Activity.this, "Can't Found Search Videos", Toast.LENGTH_SHORT).show();
                                Searchvideo_Activity.this.finish();
                            }
                            try {

                                Ae_video_data_model data = response.body();
                                totalPages = data.getTotalPages();
                                recordsPerPage = data.getRecordsPage();
                                // Pages build up in videoList, so the loop below rebuilds
                                // templateInfos from every page loaded so far, not only the new
                                // one.
                                videoList.addAll(data.getData());
                                progressBar.setVisibility(View.GONE);
                                templateInfos.clear();
                                for (int i = 0; i < videoList.size(); i++) {
                                    AETemplateInfo aeTemplateInfo = new AETemplateInfo();

                                    // asset2 is used when present, otherwise asset.
                                    if (videoList.get(i).getAsset2() == null)
                                        aeTemplateInfo.setAsset(videoList.get(i).getAsset());
                                    else
                                        aeTemplateInfo.setAsset(videoList.get(i).getAsset2());

                                    aeTemplateInfo.setID(videoList.get(i).getId());
                                    aeTemplateInfo.setCategory(videoList.get(i).getCategory());
                                    aeTemplateInfo.setThumb(videoList.get(i).getThumb());
                                    aeTemplateInfo.setTitle(videoList.get(i).getTitle());
                                    aeTemplateInfo.setUpdateTime(videoList.get(i).getUpdateTime());
                                    aeTemplateInfo.setmaximage(videoList.get(i).getMaxImage());
                                    aeTemplateInfo.setVideoBy(videoList.get(i).getVideoBy());
                                    // The aspect ratio is width divided by height from the string
                                    // fields; for example, "1080" and "1920" give 0.5625. A
                                    // non-numeric value throws NumberFormatException, which the
                                    // catch below only logs.
                                    aeTemplateInfo.setSize(Float.parseFloat(videoList.get(i).getWidth()) / Float.parseFloat(videoList.get(i).getHeight()), Integer.parseInt(videoList.get(i).getWidth()), Integer.parseInt(videoList.get(i).getHeight()));
                                    aeTemplateInfo.setVideoUrl(videoList.get(i).getVideo());
                                    // The counts are given in this order: pictures, texts, videos
                                    // needed.
                                    aeTemplateInfo.setMediaCounts(Integer.parseInt(videoList.get(i).getPictureNeed()), Integer.parseInt(videoList.get(i).getTextNeed()), Integer.parseInt(videoList.get(i).getVideoNeed()));

                                    templateInfos.add(aeTemplateInfo);
                                }

                                if (!isLoadingFirstTime) {
                                    resultAdapter.updateItems(templateInfos);
                                } else {
                                    resultAdapter.setItems(templateInfos);

                                    progressAnimation.setVisibility(View.GONE);
                                }
                                if (templateInfos.size() == 0) {
                                    noVideoView.setVisibility(View.VISIBLE);
                                } else
                                    noVideoView.setVisibility(View.GONE);

                                // With totalPages 3, isLastPage becomes true only when page 3 has
                                // been applied.
                                isLastPage = totalPages == currentPage;
                                isLoading = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Undoes the page advance and clears both indicators and isLoading so that another fetch can
     * start.
     */
    private void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        progressAnimation.setVisibility(View.GONE);
        --currentPage;
        isLoading = false;
    }
}
