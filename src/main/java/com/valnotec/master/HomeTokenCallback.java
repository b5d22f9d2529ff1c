package com.valnotec.master;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of every page load: gets a token, then asks for the current page with it.
 */
public class HomeTokenCallback implements Callback<tokenclass> {
    public final Main_activity mainActivity;
    public final boolean initialLoad;


    public HomeTokenCallback(Main_activity mainActivity, boolean initialLoad) {
        this.mainActivity = mainActivity;
        this.initialLoad = initialLoad;
    }

    @Override
    public void onFailure(Call<tokenclass> call, Throwable t) {
        mainActivity.onLoadFailed();
    }

    @Override
    public void onResponse(Call<tokenclass> call, Response<tokenclass> response) {
        // Only HTTP 200 continues; other codes fail the load as onFailure does.
        if (response.code() == 200) {
            tokenclass data = response.body();
            String token = "Bearer " + data.getToken();
            // The token comes from the token client; the list is requested from the list client with a
            // "Bearer " header and the page already advanced by loadVideos.
            mainActivity.apiService = APIClient.getClient(Splash_activity.videoUrl).create(APIInterface.class);
            mainActivity.apiService.doget_listvideo(token, String.valueOf(mainActivity.currentPage), "0").enqueue(new HomeVideoListCallback(this));

        } else {
            mainActivity.onLoadFailed();
        }
    }

}
