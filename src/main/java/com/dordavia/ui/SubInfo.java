package com.dordavia.ui;

/**
 * One item's bar on the ThumbNailLine: its time range in milliseconds and the id that ties the bar
 * to the item (a graffiti, a picture-in-picture clip, a recording).
 */
public class SubInfo {

    public int start;
    /**
     * ThumbNailLine's updateSub and drags keep end at or above start.
     */
    public int end;
    public int id;

    public SubInfo(int start, int end, int id) {
        this.start = start;
        this.end = end;
        this.id = id;
    }
}
