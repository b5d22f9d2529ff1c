package com.dordavia.model.bean;

/**
 * One song of the online music list: the list entry's ID, Title, "Index Number", Category and
 * Audio (address), plus the local file once downloaded and its duration in ms.
 */
public class Product {
    /**
     * id has setID but no getter, so read the field directly.
     */
    public String id;
    public String title;
    public String indexNumber;
    public String category;
    public String audio;
    public String localPath;
    /**
     * In milliseconds; 0 until setDuration is called.
     */
    public int duration;

    public void setID(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIndexNumber(String indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
