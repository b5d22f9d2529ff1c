package app.editor.timeline;

import android.graphics.Rect;

/**
 * The part source of the thumbnail thumbKey drawn at dest. A slice cut on its left or right edge
 * shares its thumbnail with the neighbouring segment.
 */
public class Slice {
    public int thumbKey;
    /**
     * source is a part of the thumbnail's bitmap; dest is where that part lands on the strip.
     */
    public Rect source;
    public Rect dest;
    public boolean cutLeft;
    public boolean cutRight;

    public Slice(int thumbKey, Rect source, Rect dest, boolean cutLeft, boolean cutRight) {
        this.thumbKey = thumbKey;
        this.source = source;
        this.dest = dest;
        this.cutLeft = cutLeft;
        this.cutRight = cutRight;
    }
}
