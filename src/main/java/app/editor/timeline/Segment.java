package app.editor.timeline;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One part of a split clip on the thumbnail strip: where it is drawn (bounds), the slices of
 * thumbnails it shows, its span on the timeline (ms) and the span of the source it plays
 * (sourceStart to outputLength, ms).
 */
public class Segment {
    public Rect bounds;
    public ArrayList<Slice> slices = new ArrayList<Slice>();
    public int timelineStart;
    public int timelineEnd;
    public int sourceStart;
    public int outputLength;

    /**
     * This is the length on the timeline in ms, for example 2000 to 5000 gives 3000. It is zero or
     * negative when end is not after start.
     */
    public int duration() {
        return timelineEnd - timelineStart;
    }
}
