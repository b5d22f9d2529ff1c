package com.dordavia.model;

import com.alvaza.models.caption.CaptionObject;

import app.editor.media.CollageUtils;

/**
 * A text caption placed on the timeline. Its start and end (milliseconds) are the caption's own
 * timeline range; styleId is the id of the caption style item it was made from.
 */
public class WordInfo {

    public CaptionObject caption;
    public int styleId;

    public WordInfo() {
    }

    /** The copy gets its own caption object, so cutting the copy leaves the original whole. */
    public WordInfo(WordInfo source) {
        this.styleId = source.styleId;
        if (source.caption != null) {
            this.caption = new CaptionObject(source.caption);
        }
    }

    public int getStart() {
        return CollageUtils.secondsToMs(caption.getTimelineStart());
    }

    public int getEnd() {
        return CollageUtils.secondsToMs(caption.getTimelineEnd());
    }

    /** Ends the caption at the given time (milliseconds). */
    public void setEnd(int time) {
        caption.setTimelineRange(caption.getTimelineStart(), CollageUtils.intMsToSeconds(time));
    }
}
