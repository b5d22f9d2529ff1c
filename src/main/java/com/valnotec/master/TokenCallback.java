/*
 * Fetches a bearer token and then uses it to ask for one page of videos for the activity's current
 * page and index. On HTTP 200 it builds the header from the token, creates the video API service
 * and queues the list request, whose result goes to VideoListCallback. A network failure or any
 * other status calls the activity's onLoadFailed.
 */
package com.valnotec.master;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Ae_video_data_model;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenCallback implements Callback<tokenclass> {
    public final Ae_cat_wise_videolist activity;
    /**
     * Passed on to VideoListCallback, where true replaces the adapter's items and hides the
     * loading animation, and false updates them.
     */
    public final boolean initialLoad;

    public TokenCallback(Ae_cat_wise_videolist activity, boolean initialLoad) {
        this.activity = activity;
        this.initialLoad = initialLoad;
    }

    @Override
    public void onFailure(Call<tokenclass> call, Throwable t) {
        activity.onLoadFailed();
    }

    @Override
    public void onResponse(Call<tokenclass> call, Response<tokenclass> response) {
        if (response.code() == 200) {
            tokenclass token = response.body();
            String tokenKey = "Bearer " + token.getToken();

            // The service is stored on the activity, replacing any earlier one, before the list
            // request is built from it.
            activity.apiService = APIClient.getClient(Splash_activity.videoUrl)
                    .create(APIInterface.class);

            Call<Ae_video_data_model> responsee = activity.apiService
                    .doget_listvideo(tokenKey, String.valueOf(activity.currentPage), activity.index);

            responsee.enqueue(new VideoListCallback(this));
        } else {
            activity.onLoadFailed();
        }
    }
}
