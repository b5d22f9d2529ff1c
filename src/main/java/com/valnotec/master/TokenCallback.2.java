package com.valnotec.master;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;

import q.c_2;
import q.e_2;
import q.r;

/**
 * First step of every page load: gets a token, then asks for the current page with it.
 */
public class TokenCallback implements e_2<tokenclass> {
    public final Main_activity mainActivity;
    public final boolean initialLoad;


    public TokenCallback(Main_activity mainActivity, boolean initialLoad) {
        this.mainActivity = mainActivity;
        this.initialLoad = initialLoad;
    }

    @Override
    public void a(c_2<tokenclass> call, Throwable t) {
        String message = "onFailure: " + t;
    }

    @Override
    public void b(c_2<tokenclass> call, r<tokenclass> response) {
        // Only HTTP 200 continues; other codes and failures leave isLoading true.
        if (response.a.c == 200) {
            tokenclass data = response.b;
            String token = "Bearer " + data.getToken();
            // The token comes from the V client; the list is requested from the U client with a
            // "Bearer " header and the page already advanced by loadVideos.
            mainActivity.apiService = APIClient.getClient(Splash_activity.U).b(APIInterface.class);
            mainActivity.apiService.doget_listvideo(token, String.valueOf(mainActivity.currentPage), "0").G(new VideoListCallback(this));

        }
    }

}
