package app.editor.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

import app.editor.model.MediaItem;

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

    /**
     * Reads a style or sticker item's image (the file, or the first image in its folder): a folder
     * of several frames plays as a slideshow, and the style factor is the preview width over the
     * image width.
     */
    public static void loadMediaInfo(File file, MediaItem item) {
        File image = file;
        File[] frames = file.isDirectory() ? file.listFiles() : null;
        if (frames != null) {
            java.util.Arrays.sort(frames);
            image = frames.length > 0 ? frames[0] : null;
            item.mode = frames.length > 1 ? PlayMode.SLIDESHOW : PlayMode.VIDEO;
        }
        if (image == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (options.outWidth > 0 && previewWidth > 0) {
            item.disf = previewWidth / (float) options.outWidth;
        }
    }
}
