package com.dordavia.model;

import com.alvaza.models.MediaObject;

/** A picture-in-picture clip laid over the video: its media, which carries the timeline range. */
public class CollageInfo {

    public MediaObject media;
    /** The clip's thumbnail file. */
    public String path;
    /** Identifies the clip's track on the timeline. */
    public int id;

    public CollageInfo(MediaObject media) {
        this.media = media;
    }

    /** Places the clip on the timeline between the given times (seconds). */
    public void setTimelineRange(float start, float end) {
        media.setTimelineRange(start, end);
    }
}
