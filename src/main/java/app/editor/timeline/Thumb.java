package app.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A thumbnail of the strip, keyed by its time (ms); bitmap stays null while it is decoded.
 */
public class Thumb extends Slice {
    public Bitmap bitmap;

    public Thumb(int thumbKey, Rect source, Rect dest, boolean cutLeft, boolean cutRight) {
        super(thumbKey, source, dest, cutLeft, cutRight);
    }

    /**
     * This can be called more than once. Afterwards bitmap is null, as for a thumbnail still being
     * decoded.
     */
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
