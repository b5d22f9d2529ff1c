package app.editor.timeline;

/**
 * An edit mark on the thumbnail strip at a timeline position (ms).
 */
public class Marker {
    /**
     * This is a time in ms, not a pixel offset on the strip.
     */
    public int position;
}
