package app.editor.media;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen-derived sizes for the previews and the play mode of a media item. */
public class TimeUtil {

    /** Play mode of a preview item: a slideshow of thumbnails, or a plain video. */
    public enum PlayMode {
        SLIDESHOW, VIDEO
    }

    /** Size of the preview area, written by the editors once laid out; the screen width until then. */
    public static int previewWidth;
    public static int previewHeight;
    public static float density = 1f;

    private TimeUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = metrics.widthPixels;
            previewHeight = metrics.widthPixels;
        }
    }
}
