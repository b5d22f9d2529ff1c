package com.valnotec.master;

import android.view.View;

import com.online_video.Ae_video_data_model;
import com.dordavia.ae.model.AETemplateInfo;

import q.c_2;
import q.e_2;
import q.r;

public class VideoListCallback implements e_2<Ae_video_data_model> {
    public final TokenCallback tokenCallback;

    public VideoListCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void a(c_2<Ae_video_data_model> call, Throwable t) {
        String error = "onFailure: " + t;
    }

    @Override
    public void b(c_2<Ae_video_data_model> call, r<Ae_video_data_model> response) {
        if (response.a.c == 200) {
            Ae_video_data_model videoData = response.b;
            tokenCallback.activity.totalPages = videoData.getTotalPages();
            tokenCallback.activity.recordsPerPage = videoData.getRecordsPage();

            tokenCallback.activity.videoItems.addAll(videoData.getData());

            tokenCallback.activity.progressBar.setVisibility(View.GONE);
            tokenCallback.activity.templateInfos.clear();

            for (int i = 0; i < tokenCallback.activity.videoItems.size(); i++) {
                AETemplateInfo templateInfo = new AETemplateInfo();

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

                float aspectRatio = Float.parseFloat(tokenCallback.activity.videoItems.get(i).getWidth())
                        / Float.parseFloat(tokenCallback.activity.videoItems.get(i).getHeight());
                templateInfo.setSize(aspectRatio, Integer.parseInt(tokenCallback.activity.videoItems.get(i).getWidth()),
                        Integer.parseInt(tokenCallback.activity.videoItems.get(i).getHeight()));

                templateInfo.setVideoUrl(tokenCallback.activity.videoItems.get(i).getVideo());
                templateInfo.setRequiredCounts(Integer.parseInt(tokenCallback.activity.videoItems.get(i).getPictureNeed()), Integer.parseInt(tokenCallback.activity.videoItems.get(i).getTextNeed()),
                        Integer.parseInt(tokenCallback.activity.videoItems.get(i).getVideoNeed()));

                tokenCallback.activity.templateInfos.add(templateInfo);
            }

            if (!tokenCallback.initialLoad) {
                tokenCallback.activity.videoAdapter.updateData(tokenCallback.activity.templateInfos);
            } else {
                tokenCallback.activity.videoAdapter.setData(tokenCallback.activity.templateInfos);
                tokenCallback.activity.lottieLayout.setVisibility(View.GONE);
            }

            if (tokenCallback.activity.templateInfos.size() == 0) {
                tokenCallback.activity.emptyText.setVisibility(View.VISIBLE);
            } else {
                tokenCallback.activity.emptyText.setVisibility(View.GONE);
            }

            tokenCallback.activity.isLastPage = tokenCallback.activity.totalPages == tokenCallback.activity.currentPage;
            tokenCallback.activity.isLoading = false;
        }
    }
}
