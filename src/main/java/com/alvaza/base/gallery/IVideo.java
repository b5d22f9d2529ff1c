package com.alvaza.base.gallery;

/**
 * A video of the device's media store.
 */
public interface IVideo extends IImage {

    /**
     * Video details beyond those every IImage has.
     */
    long getDuration();

    boolean isRdVideo();

    String getLocation();

    double getLatitudeLocation();

    double getLongitudeLocation();

    String getResolution();

    String getAuthor();

    long getFileSize();
}
