/*
 * Three constructors all end in the six-argument one, which only stores the values in final
 * fields; the getters return them, and layer is read through its field.
 */
package com.alvaza.utils.p028do;

import com.alvaza.models.MediaObject;
import com.alvaza.models.internal.LayerInfoImpl;

/**
 * What fills one image asset (lottie key) of an AE fragment from start to end (seconds): a media
 * object of the project or a file.
 */
public class TimelineClip {
    public final float startTime;
    public final float endTime;
    public final String lottieKey;
    public final MediaObject mediaObject;
    public final String path;
    public final LayerInfoImpl layer;

    public TimelineClip(float startTime, float endTime, String lottieKey, MediaObject mediaObject, LayerInfoImpl layer) {
        // The path follows the media object's own, and is null when mediaObject is null.
        this(startTime, endTime, lottieKey, mediaObject, mediaObject == null ? null : mediaObject.getMediaPath(), layer);
    }

    public TimelineClip(float startTime, float endTime, String lottieKey, String path, LayerInfoImpl layer) {
        // A file-only clip: mediaObject stays null and path is used as given.
        this(startTime, endTime, lottieKey, null, path, layer);
    }

    /**
     * Both values may be given together; nothing checks that path matches mediaObject or that
     * startTime is before endTime.
     */
    public TimelineClip(float startTime, float endTime, String lottieKey, MediaObject mediaObject, String path,
                        LayerInfoImpl layer) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.lottieKey = lottieKey;
        this.mediaObject = mediaObject;
        this.path = path;
        this.layer = layer;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public String getLottieKey() {
        return lottieKey;
    }

    public String getPath() {
        return path;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }
}
