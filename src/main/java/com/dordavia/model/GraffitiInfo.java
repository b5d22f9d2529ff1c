package com.dordavia.model;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;

import app.editor.media.CollageUtils;

/**
 * A drawing on the timeline: its time range in milliseconds, the image file it was saved to, and
 * the lite caption that shows that image over the whole frame.
 */
public class GraffitiInfo {

    /**
     * Counts up across every instance, so each graffiti gets its own id within a run.
     */
    private static int nextId = 1;

    public int id;
    public int start;
    public int end;
    public String path;
    public CaptionLiteObject caption;

    public GraffitiInfo(int start, int end) {
        this.id = nextId++;
        this.start = start;
        this.end = end;
    }

    /**
     * The caption follows the new end only once refresh has built it. Before that, only end
     * changes.
     */
    public void setEnd(int time) {
        end = time;
        if (caption != null) {
            caption.setTimelineRange(CollageUtils.intMsToSeconds(start), CollageUtils.intMsToSeconds(end));
        }
    }

    /** Builds the caption again from the image path and the time range. */
    public void refresh() {
        caption = new CaptionLiteObject(String.valueOf(id), path);
        caption.setTimelineRange(CollageUtils.intMsToSeconds(start), CollageUtils.intMsToSeconds(end));
        caption.setShowRectF(new RectF(0, 0, 1, 1));
    }
}
