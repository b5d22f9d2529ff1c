/*
 * Turns a page of videos from the server into template entries and shows them in the activity's
 * list. Paging totals are copied onto the activity, and the page's items are added to the
 * activity's videoItems. templateInfos is then rebuilt from every item gathered so far and given
 * to the adapter. Last, it sets the empty message, isLastPage and isLoading. All state is shared
 * through the fields of tokenCallback.activity, and any failure goes to the activity's
 * onLoadFailed.
 */
package com.valnotec.master;

import android.view.View;

import com.online_video.Ae_video_data_model;
import com.dordavia.ae.model.AETemplateInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListCallback implements Callback<Ae_video_data_model> {
    public final TokenCallback tokenCallback;

    public VideoListCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(Call<Ae_video_data_model> call, Throwable t) {
        tokenCallback.activity.onLoadFailed();
    }

    @Override
    public void onResponse(Call<Ae_video_data_model> call, Response<Ae_video_data_model> response) {
        if (response.code() == 200) {
            Ae_video_data_model videoData = response.body();
            tokenCallback.activity.totalPages = videoData.getTotalPages();
            tokenCallback.activity.recordsPerPage = videoData.getRecordsPage();

            // Items build up across pages: after two pages of 10 items each, videoItems holds 20
            // and the loop below makes 20 template entries.
            tokenCallback.activity.videoItems.addAll(videoData.getData());

            tokenCallback.activity.progressBar.setVisibility(View.GONE);
            // Cleared because the loop adds back an entry for every item gathered so far; without
            // this, entries from earlier pages would appear twice.
            tokenCallback.activity.templateInfos.clear();

            for (int i = 0; i < tokenCallback.activity.videoItems.size(); i++) {
                AETemplateInfo templateInfo = new AETemplateInfo();

                // asset2 is used when it is present; asset is the fallback only when asset2 is
                // null.
                if (tokenCallback.activity.videoItems.get(i).getAsset2() == null) {
                    templateInfo.setAsset(tokenCallback.activity.videoItems.get(i).getAsset());
                } else {
                    templateInfo.setAsset(tokenCallback.activity.videoItems.get(i).getAsset2());
                }

                templateInfo.setID(tokenCallback.activity.videoItems.get(i).getId());
                templateInfo.setCategory(tokenCallback.activity.videoItems.get(i).getCategory());
                templateInfo.setThumb(tokenCallback.activity.videoItems.get(i).getThumb());
                templateInfo.setTitle(tokenCallback.activity.videoItems.get(i).getTitle());
                templateInfo.setUpdateTime(tokenCallback.activity.videoItems.get(i).getUpdateTime());
                templateInfo.setmaximage(tokenCallback.activity.videoItems.get(i).getMaxImage());
                templateInfo.setVideoBy(tokenCallback.activity.videoItems.get(i).getVideoBy());

                // Width and height come as strings, so the ratio is width over height after
                // parsing; for example "1080" and "1920" give 0.5625. Integer.parseInt below needs
                // whole-number text and throws NumberFormatException otherwise.
                float aspectRatio = Float.parseFloat(tokenCallback.activity.videoItems.get(i).getWidth())
                        / Float.parseFloat(tokenCallback.activity.videoItems.get(i).getHeight());
                templateInfo.setSize(aspectRatio, Integer.parseInt(tokenCallback.activity.videoItems.get(i).getWidth()),
                        Integer.parseInt(tokenCallback.activity.videoItems.get(i).getHeight()));

                templateInfo.setVideoUrl(tokenCallback.activity.videoItems.get(i).getVideo());
                // Counts of the pictures, texts and videos the template needs, each parsed from a
                // string.
                templateInfo.setMediaCounts(Integer.parseInt(tokenCallback.activity.videoItems.get(i).getPictureNeed()), Integer.parseInt(tokenCallback.activity.videoItems.get(i).getTextNeed()),
                        Integer.parseInt(tokenCallback.activity.videoItems.get(i).getVideoNeed()));

                tokenCallback.activity.templateInfos.add(templateInfo);
            }

            // On a later page, updateItems gets the full rebuilt list. On the first load, setItems
            // is used and the loading animation layout is hidden.
            if (!tokenCallback.initialLoad) {
                tokenCallback.activity.videoAdapter.updateItems(tokenCallback.activity.templateInfos);
            } else {
                tokenCallback.activity.videoAdapter.setItems(tokenCallback.activity.templateInfos);
                tokenCallback.activity.lottieLayout.setVisibility(View.GONE);
            }

            // The empty message depends on all entries gathered so far, not just this page.
            if (tokenCallback.activity.templateInfos.size() == 0) {
                tokenCallback.activity.emptyText.setVisibility(View.VISIBLE);
            } else {
                tokenCallback.activity.emptyText.setVisibility(View.GONE);
            }

            // For example, with totalPages 3 and currentPage 3 this sets isLastPage to true.
            // isLoading is cleared once this response has been handled.
            tokenCallback.activity.isLastPage = tokenCallback.activity.totalPages == tokenCallback.activity.currentPage;
            tokenCallback.activity.isLoading = false;
        } else {
            // A status other than 200 leaves videoItems and the paging fields as they were.
            tokenCallback.activity.onLoadFailed();
        }
    }
}
