package app.editor.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.alvaza.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.CanvasObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.MediaObject;
import com.dordavia.model.CollageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture-in-picture clips shown over a project: a custom draw that paints each clip (its
 * thumbnail in its show rect, turned by its angle) while the time is in its range. The preview's
 * draw (drawObject) follows mediaObjects, which the editor changes as clips are added, moved
 * (update) and removed; an export gets a draw of its own.
 */
public class CollageStore {
    public static CollageDraw drawObject;
    public static ArrayList<CollageInfo> mediaObjects;

    /** The preview's clips, drawn over vv for the length of the project (ms). */
    public static void applyCollages(VirtualVideo vv, List<CollageInfo> collages, int durationMs) {
        // The preview keeps its own copy; add, update and remove change this copy only.
        mediaObjects = new ArrayList<>(collages);
        // The draw holds the same list, so later changes show on its next frame.
        drawObject = new CollageDraw(mediaObjects);
        // The range covers the whole project from its start.
        drawObject.setTimelineRange(0, CollageUtils.intMsToSeconds(durationMs));
        vv.addCustomDraw(drawObject);
    }

    /** The clips of an export. */
    public static void addCollages(VirtualVideo vv, List<CollageInfo> collages, int durationMs) {
        // The export's own copy, so later preview edits leave it unchanged.
        CollageDraw draw = new CollageDraw(new ArrayList<>(collages));
        draw.setTimelineRange(0, CollageUtils.intMsToSeconds(durationMs));
        vv.addCustomDraw(draw);
    }

    public static void add(CollageInfo info) {
        // Before applyCollages nothing is added; an info already in the list is not added twice.
        if (mediaObjects != null && !mediaObjects.contains(info)) {
            mediaObjects.add(info);
        }
    }

    public static void update(CollageInfo info) {
        // An info already in the list was changed in place and is drawn as it now is; an unknown
        // one is appended.
        add(info);
    }

    public static void remove(CollageInfo info) {
        if (mediaObjects != null) {
            mediaObjects.remove(info);
        }
    }

    /** Paints the clips of a list at the project's time. */
    public static class CollageDraw extends CustomDrawObject {
        public final List<CollageInfo> collages;
        public final Map<String, Bitmap> pictures = new HashMap<>();

        public CollageDraw(List<CollageInfo> collages) {
            this.collages = collages;
        }

        @Override
        public void draw(CanvasObject canvasObject, float progress) {
            Canvas canvas = canvasObject.getCanvas();
            // progress runs 0..1 over the draw's range: range 0..10 at progress 0.25 gives 2.5.
            float time = timelineFrom + progress * getDuration();
            // A copy, so an add or remove made while a frame draws cannot break the loop.
            for (CollageInfo info : new ArrayList<>(collages)) {
                MediaObject media = info.media;
                RectF show = media.getShowRectF();
                // Both ends of a clip's range count as inside.
                if (info.path == null || show == null || time < media.getTimelineFrom() || time > media.getTimelineTo()) {
                    continue;
                }
                // Each path is decoded once and kept; a failed decode is not kept and is tried
                // again on every frame.
                Bitmap picture = pictures.get(info.path);
                if (picture == null) {
                    picture = BitmapFactory.decodeFile(info.path);
                    if (picture == null) {
                        continue;
                    }
                    pictures.put(info.path, picture);
                }
                // The show rect holds fractions of the canvas: left 0.25 on a 1080-wide canvas
                // gives 270.
                RectF frame = new RectF(show.left * canvas.getWidth(), show.top * canvas.getHeight(),
                        show.right * canvas.getWidth(), show.bottom * canvas.getHeight());
                canvas.save();
                // Turned by the negative angle about the frame's centre; restore undoes it for the
                // next clip.
                canvas.rotate(-media.getAngle(), frame.centerX(), frame.centerY());
                // The picture is stretched to the frame; its own aspect is not kept.
                canvas.drawBitmap(picture, null, frame, null);
                canvas.restore();
            }
        }

        @Override
        public CustomDrawObject clone() {
            // The clone gets a copy of the list and starts with no decoded pictures.
            CollageDraw draw = new CollageDraw(new ArrayList<>(collages));
            draw.setTimelineRange(timelineFrom, timelineTo);
            return draw;
        }

        /** Drops the pictures. */
        public void recycle() {
            // Recycled bitmaps can no longer be drawn; clearing the map makes the next draw decode
            // them again.
            for (Bitmap picture : pictures.values()) {
                picture.recycle();
            }
            pictures.clear();
        }
    }
}
