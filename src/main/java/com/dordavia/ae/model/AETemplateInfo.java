/*
 * Holds one template from the online feed in public fields with getters and setters. Nothing is
 * checked or derived, and each getter returns whatever was last stored. The size trio and the
 * three media counts have no single setters: setSize and setMediaCounts set each group together.
 * Until those two methods are called, scale, width, height and the counts read 0.
 */
package com.dordavia.ae.model;

/**
 * One template of the online feed: its texts, addresses, cover size, the media it needs and,
 * once downloaded, where its files are.
 */
public class AETemplateInfo {
    public String iD;
    public String title;
    public String category;
    public String asset;
    public String thumbnail;
    public String videoUrl;
    public String updateTime;
    public String maxImage;
    public String videoBy;
    public String fileSuffix = "";
    public String projectPath;
    public String localPath;
    public float scale;
    public int width, height;
    public int pictureCount, textCount, videoCount;

    public String getID() {
        return iD;
    }

    public void setID(String id) {
        this.iD = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAssets() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Stores the value that getThumbnail returns.
     */
    public void setThumb(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getmximage() {
        return maxImage;
    }

    public void setmaximage(String maxImage) {
        this.maxImage = maxImage;
    }

    public void setmaximage(boolean maxImage) {
        // String.valueOf turns the flag into "true" or "false", so getmximage then returns that
        // text instead of any address or number.
        this.maxImage = String.valueOf(maxImage);
    }

    public String getVideoBy() {
        return videoBy;
    }

    public void setVideoBy(String videoBy) {
        this.videoBy = videoBy;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * All three values are replaced together; nothing here ties width and height to scale.
     */
    public void setSize(float scale, int width, int height) {
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns pictureCount, the first argument given to setMediaCounts.
     */
    public int getImageCount() {
        return pictureCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * The order is picture, text, video, matching getImageCount, getTextCount and getVideoCount.
     */
    public void setMediaCounts(int pictureCount, int textCount, int videoCount) {
        this.pictureCount = pictureCount;
        this.textCount = textCount;
        this.videoCount = videoCount;
    }
}
