package app.editor.media;

import android.content.Context;

/** Sizes of the timeline thumbnails, worked out once from the screen density. */
public class Dimens {

    /**
     * Each new instance overwrites the static sizes below, so the last one built wins.
     */
    public static Dimens instance;

    public static int thumbWidth;
    public static int thumbHeight;

    public Dimens(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp in pixels, e.g. 100 at density 2.0; the thumbnails are square.
        thumbHeight = Math.round(50 * density);
        thumbWidth = thumbHeight;
    }
}
