/*
 * Plain holder for one entry of Ae_video_data_model.data; each getter returns its field unchanged,
 * with no parsing or default applied.
 */
package com.online_video;

/**
 * One template of the list as the server sends it; sizes and media counts are numeric strings.
 */
public class Ae_video_list_model {
    /**
     * Fields absent from the JSON stay null; width, height, maxImage and the need counts must be
     * parsed by the caller, and Integer.parseInt throws on null or non-numeric text.
     */
    public String id, category, title, thumb, video, asset, asset2, updateTime, maxImage, videoBy,
            width, height, pictureNeed, textNeed, videoNeed;

    /**
     * A string like every other field, so ids are compared as text, not as numbers.
     */
    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }

    public String getAsset() {
        return asset;
    }

    public String getAsset2() {
        return asset2;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMaxImage() {
        return maxImage;
    }

    public String getVideoBy() {
        return videoBy;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getPictureNeed() {
        return pictureNeed;
    }

    public String getTextNeed() {
        return textNeed;
    }

    public String getVideoNeed() {
        return videoNeed;
    }
}
