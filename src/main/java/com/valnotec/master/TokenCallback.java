package com.valnotec.master;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Ae_video_data_model;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;

import q.c_2;
import q.e_2;
import q.r;

public class TokenCallback implements e_2<tokenclass> {
    public final Ae_cat_wise_videolist activity;
    public final boolean initialLoad;

    public TokenCallback(Ae_cat_wise_videolist activity, boolean initialLoad) {
        this.activity = activity;
        this.initialLoad = initialLoad;
    }

    @Override
    public void a(c_2<tokenclass> call, Throwable t) {
        String error = "onFailure: " + t;
    }

    @Override
    public void b(c_2<tokenclass> call, r<tokenclass> response) {
        if (response.a.c == 200) {
            tokenclass token = response.b;
            String tokenKey = "Bearer " + token.getToken();

            activity.apiService = APIClient.getClient(Splash_activity.videoUrl)
                    .b(APIInterface.class);

            c_2<Ae_video_data_model> responsee = activity.apiService
                    .doget_listvideo(tokenKey, String.valueOf(activity.currentPage), activity.index);

            responsee.G(new VideoListCallback(this));
        }
    }
}
