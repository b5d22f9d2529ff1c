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
        // Only a fallback: sizes already written by a laid-out editor are kept.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = metrics.widthPixels;
            // The height takes the width too, so the fallback preview is square.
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
        // A plain file gives null here, so it is decoded itself and its mode is left as it was.
        File[] frames = file.isDirectory() ? file.listFiles() : null;
        if (frames != null) {
            // Sorted by name so the first frame is the same everywhere; listFiles gives no fixed
            // order.
            java.util.Arrays.sort(frames);
            image = frames.length > 0 ? frames[0] : null;
            // One frame counts as VIDEO; an empty folder leaves image null and returns before
            // decoding.
            item.mode = frames.length > 1 ? PlayMode.SLIDESHOW : PlayMode.VIDEO;
        }
        if (image == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads the bounds only, without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        // An unreadable image leaves outWidth non-positive and disf unchanged. E.g. a 1080-pixel
        // preview over a 540-pixel image gives 2.0.
        if (options.outWidth > 0 && previewWidth > 0) {
            item.disf = previewWidth / (float) options.outWidth;
        }
    }

    /**
     * The slideshow frame shown at pos ms: frames follow each other every gap ms from start ms
     * on; past the last frame the slideshow starts again when loop is set (over the clips' total
     * length when there are clips), else the last frame stays.
     */
    public static app.editor.model.Thumbnail findThumbnail(int pos, int gap, java.util.List<app.editor.model.Thumbnail> thumbnails,
            java.util.List<app.editor.model.Clip2> clips, boolean loop, int start) {
        if (thumbnails == null || thumbnails.isEmpty()) {
            return null;
        }
        // Times before start show the first frame.
        int time = Math.max(0, pos - start);
        int total = 0;
        if (clips != null) {
            for (app.editor.model.Clip2 clip : clips) {
                total += clip.getLength();
            }
        }
        // Looping wraps on the clips' total length, not on frames times gap. Without clips, only
        // the frame index wraps.
        if (loop && total > 0) {
            time %= total;
        }
        // E.g. gap 100 and time 350 give frame 3. A gap of 0 or less always gives the first frame.
        int index = gap > 0 ? time / gap : 0;
        if (index >= thumbnails.size()) {
            // E.g. index 7 of 5 frames gives 2 when looping; otherwise the last frame stays.
            index = loop ? index % thumbnails.size() : thumbnails.size() - 1;
        }
        return thumbnails.get(index);
    }
}
