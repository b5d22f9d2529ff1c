package com.dordavia.model;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;

import app.editor.media.CollageUtils;

/**
 * A sticker placed on the timeline: its frames as lite captions, its time range in milliseconds,
 * its show rect (relative to the preview) and the preview size that rect was made for.
 */
public class StickerInfo extends ICommon {

    /** The sticker item (StickerStore) it shows, and its name. */
    public int id;
    public String name;
    public ArrayList<CaptionLiteObject> captions = new ArrayList<>();
    public int start;
    public int end;
    public RectF rect = new RectF();
    public int parentWidth;
    public int parentHeight;

    public StickerInfo() {
    }

    /** The copy holds copies of the frames, so cutting it leaves the original whole. */
    public StickerInfo(StickerInfo source) {
        this.checked = source.checked;
        this.id = source.id;
        this.name = source.name;
        this.start = source.start;
        this.end = source.end;
        // This is a new RectF, so moving the copy leaves the original's rect.
        this.rect = new RectF(source.rect);
        this.parentWidth = source.parentWidth;
        this.parentHeight = source.parentHeight;
        for (CaptionLiteObject caption : source.captions) {
            this.captions.add(caption.clone());
        }
    }

    /** Moves the sticker to start at the given time (milliseconds), keeping its length. */
    public void setPosition(int time) {
        // length is in milliseconds, while the frames move by the same shift in seconds. E.g.
        // start 1000 and time 2500 give a shift of 1.5 s.
        int length = end - start;
        float shift = CollageUtils.intMsToSeconds(time) - CollageUtils.intMsToSeconds(start);
        start = time;
        end = time + length;
        for (CaptionLiteObject caption : captions) {
            caption.setTimelineRange(caption.getTimelineStart() + shift, caption.getTimelineEnd() + shift);
        }
    }

    /**
     * Ends the sticker at the given time (milliseconds): frames that start at or after it are
     * dropped and a frame running past it is shortened.
     */
    public void setEnd(int time) {
        end = time;
        float seconds = CollageUtils.intMsToSeconds(time);
        // Walks backwards so that removing index i does not skip the next frame.
        for (int i = captions.size() - 1; i >= 0; i--) {
            CaptionLiteObject caption = captions.get(i);
            // A frame starting exactly at the new end has no length left, so it is dropped.
            if (caption.getTimelineStart() >= seconds) {
                captions.remove(i);
            } else if (caption.getTimelineEnd() > seconds) {
                caption.setTimelineRange(caption.getTimelineStart(), seconds);
            }
        }
    }
}
