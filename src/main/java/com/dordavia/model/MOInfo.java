package com.dordavia.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

import app.editor.media.CollageUtils;

/**
 * An overlay (mosaic, blur or watermark) on the timeline: the engine object, its show rect and
 * whether it has been cut at the current time.
 */
public class MOInfo {

    public DewatermarkObject media;
    public RectF showRect = new RectF();
    public boolean cut;

    public MOInfo(DewatermarkObject media) {
        this.media = media;
    }

    /** The copy has its own engine object, so changing the copy's range keeps the original's. */
    public MOInfo(MOInfo source) {
        this.media = source.media.clone();
        // This is a new RectF, so moving the copy's rect leaves the source's rect as it was.
        this.showRect = new RectF(source.showRect);
        this.cut = source.cut;
    }

    public long getStart() {
        // The engine keeps the range in seconds; these convert it to milliseconds.
        return CollageUtils.secondsToMs(media.getTimelineStart());
    }

    public long getEnd() {
        return CollageUtils.secondsToMs(media.getTimelineEnd());
    }
}
