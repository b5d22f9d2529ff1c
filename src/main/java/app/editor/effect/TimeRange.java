package app.editor.effect;

import android.graphics.Rect;

/** A stretch of the video (s) that one effect covers, and where the timeline draws it. */
public class TimeRange {
    public int effectId;
    /**
     * start and end are in seconds.
     */
    public float start;
    public float end;
    public int color;
    /**
     * Filled in when the timeline draws the range.
     */
    public Rect rect = new Rect();

    public TimeRange(int effectId, float start, float end, int color) {
        this.effectId = effectId;
        this.start = start;
        this.end = end;
        this.color = color;
    }
}
