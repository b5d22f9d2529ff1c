/*
 * Turns one page of template records from a Retrofit call into the items of the home grid.
 * Everything it touches lives on the activity reached through tokenCallback.mainActivity. On an
 * HTTP 200 it appends the page to videoList, rebuilds templateList from all of videoList as
 * AETemplateInfo objects, and hands that list to videoAdapter. It then settles the paging fields
 * totalPages, recordsPerPage, isLastPage and isLoading, which loadVideos and the scroll listener
 * read. A failed call goes to onLoadFailed instead, which undoes the page step that loadVideos
 * made before the request.
 */
package com.valnotec.master;

import android.view.View;

import com.online_video.Ae_video_data_model;
import com.dordavia.ae.model.AETemplateInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeVideoListCallback implements Callback<Ae_video_data_model> {
    /**
     * Gives access to the activity whose lists, views and paging fields this callback writes, and
     * to the initialLoad flag that chooses how the adapter receives the list.
     */
    public final HomeTokenCallback tokenCallback;

    public HomeVideoListCallback(HomeTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(Call<Ae_video_data_model> call, Throwable t) {
        // A network error or a response that could not be converted ends here. onLoadFailed hides
        // both spinners, steps currentPage back and clears isLoading, so the next scroll asks for
        // the same page again.
        tokenCallback.mainActivity.onLoadFailed();
    }


    @Override
    public void onResponse(Call<Ae_video_data_model> call, Response<Ae_video_data_model> response) {
        // Only HTTP 200 is processed; other codes fail the load as onFailure does.
        if (response.code() == 200) {
            Ae_video_data_model allTemplates = response.body();
            allTemplates.getData().size();
            // Both values are refreshed from every page. The scroll listener compares its item
            // count against recordsPerPage and currentPage against totalPages before asking for
            // more.
            tokenCallback.mainActivity.totalPages = allTemplates.getTotalPages();
            tokenCallback.mainActivity.recordsPerPage = allTemplates.getRecordsPage();
            // videoList keeps growing across pages, so the new page lands after the ones already
            // loaded.
            tokenCallback.mainActivity.videoList.addAll(allTemplates.getData());
            tokenCallback.mainActivity.progressBar.setVisibility(View.GONE);
            // templateList is rebuilt from the whole of videoList, not only from the new page.
            // After a third page of 20 records it holds all 60 items in load order.
            tokenCallback.mainActivity.templateList.clear();
            for (int i = 0; i < tokenCallback.mainActivity.videoList.size(); i++) {
                AETemplateInfo temp = new AETemplateInfo();
                // asset2, when present, takes priority over asset.
                if (tokenCallback.mainActivity.videoList.get(i).getAsset2() == null) {
                    temp.setAsset(tokenCallback.mainActivity.videoList.get(i).getAsset());
                } else {
                    temp.setAsset(tokenCallback.mainActivity.videoList.get(i).getAsset2());
                }
                temp.setID(tokenCallback.mainActivity.videoList.get(i).getId());
                temp.setCategory(tokenCallback.mainActivity.videoList.get(i).getCategory());
                temp.setThumb(tokenCallback.mainActivity.videoList.get(i).getThumb());
                temp.setTitle(tokenCallback.mainActivity.videoList.get(i).getTitle());
                temp.setUpdateTime(tokenCallback.mainActivity.videoList.get(i).getUpdateTime());
                temp.setmaximage(tokenCallback.mainActivity.videoList.get(i).getMaxImage());
                temp.setVideoBy(tokenCallback.mainActivity.videoList.get(i).getVideoBy());
                // Width over height gives the aspect ratio; for example "720" and "1280" give
                // 0.5625. Both strings must be plain numbers, or Float.parseFloat here and
                // Integer.parseInt below throw NumberFormatException. Integer.parseInt also
                // rejects a decimal such as "720.0".
                float sDuration = Float.parseFloat(tokenCallback.mainActivity.videoList.get(i).getWidth()) / Float.parseFloat(tokenCallback.mainActivity.videoList.get(i).getHeight());

                temp.setSize(sDuration, Integer.parseInt(tokenCallback.mainActivity.videoList.get(i).getWidth()), Integer.parseInt(tokenCallback.mainActivity.videoList.get(i).getHeight()));
                temp.setVideoUrl(tokenCallback.mainActivity.videoList.get(i).getVideo());

                // The picture, text and video counts arrive as strings and must parse as whole
                // numbers.
                temp.setMediaCounts(Integer.parseInt(tokenCallback.mainActivity.videoList.get(i).getPictureNeed()), Integer.parseInt(tokenCallback.mainActivity.videoList.get(i).getTextNeed()), Integer.parseInt(tokenCallback.mainActivity.videoList.get(i).getVideoNeed()));
                tokenCallback.mainActivity.templateList.add(temp);
            }

            // Either way the adapter receives the complete rebuilt list; initialLoad only picks
            // setItems over updateItems.
            if (!tokenCallback.initialLoad) {
                tokenCallback.mainActivity.videoAdapter.updateItems(tokenCallback.mainActivity.templateList);
            } else {
                tokenCallback.mainActivity.videoAdapter.setItems(tokenCallback.mainActivity.templateList);
            }
            tokenCallback.mainActivity.loadingLayout.setVisibility(View.GONE);
            if (tokenCallback.mainActivity.templateList.size() == 0) {
                tokenCallback.mainActivity.notCreatedText.setVisibility(View.VISIBLE);
            } else {
                tokenCallback.mainActivity.notCreatedText.setVisibility(View.GONE);
            }
            // loadVideos has already advanced currentPage. With totalPages 3, the third successful
            // page sets isLastPage, and the scroll listener stops asking.
            tokenCallback.mainActivity.isLastPage = tokenCallback.mainActivity.totalPages == tokenCallback.mainActivity.currentPage;
            // Clearing isLoading lets the scroll listener request the next page again.
            tokenCallback.mainActivity.isLoading = false;

        } else {
            tokenCallback.mainActivity.onLoadFailed();
        }
    }
}
