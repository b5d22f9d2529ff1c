package com.dordavia.model;

import android.graphics.PointF;

import com.alvaza.models.MediaObject;
import com.dordavia.ui.SubInfo;

import java.util.List;

/**
 * A picture-in-picture clip laid over the video: its media, which carries the timeline range and
 * the place (show rect, angle, flip), its thumbnail file, its bar on the timeline (subInfo) and
 * the corners it was last placed with in the editor (points).
 */
public class CollageInfo {

    public MediaObject media;
    /** The clip's thumbnail file. */
    public String path;
    /** Identifies the clip's track on the timeline. */
    public int id;
    public SubInfo subInfo;
    public List<PointF> points;
    public int index;

    /**
     * Leaves path, subInfo and points null and id 0.
     */
    public CollageInfo(MediaObject media) {
        this.media = media;
    }

    /**
     * The track id comes from subInfo, so subInfo must not be null here.
     */
    public CollageInfo(MediaObject media, String path, SubInfo subInfo) {
        this.media = media;
        this.path = path;
        this.subInfo = subInfo;
        this.id = subInfo.id;
    }

    /** Places the clip on the timeline between the given times (seconds). */
    public void setTimelineRange(float start, float end) {
        // Nothing is stored here; the media holds the range.
        media.setTimelineRange(start, end);
    }
}
