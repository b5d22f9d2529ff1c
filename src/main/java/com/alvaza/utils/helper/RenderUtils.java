/*
 * Renders one timed drawable onto a Canvas inside an offscreen layer bounded by clipRect and
 * composited with paint. Each object receives a progress value, computed as (drawTimeMS - its
 * start) / its duration, and the layer is restored right after its render call.
 */
package com.alvaza.utils.helper;

import android.graphics.Rect;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.models.CanvasObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.internal.FragmentTimeLine;
import com.alvaza.models.internal.RenderableTimeLine;

public class RenderUtils {

    /**
     * Reuses the object's existing CanvasObject and repoints it at this canvas; that object must
     * be a CanvasObjectWrapper or the cast throws. For example, with a timeline start of 1000 ms,
     * a duration of 2000 ms and drawTimeMS 2000, the progress passed is 0.5. Progress is not
     * clamped, so times outside the range give values below 0 or above 1.
     */
    public static void draw(Canvas canvas, PlaybackBinder playbackBinder, CustomDrawObject customDrawObject, float drawTimeMS, Rect clipRect, Paint paint) {
        CanvasObject canvasObject = customDrawObject.getCanvasObject();
        if (canvasObject == null) {
            canvasObject = new CanvasObjectWrapper(canvas);
        } else {
            ((CanvasObjectWrapper) canvasObject).setCanvas(canvas);
        }
        customDrawObject.bindCanvasObjectInternal(canvasObject, playbackBinder);
        int layer = canvas.saveLayer(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, paint);
        customDrawObject.draw(canvasObject, (drawTimeMS - customDrawObject.getTimelineFrom()) / customDrawObject.getDuration());
        canvas.restoreToCount(layer);
    }

    /**
     * @param canvas     画布
     * @param timeLine   当前预览对象
     * @param drawTimeMS 当前在整个时间线上的时间点
     */
    public static void draw(Canvas canvas, RenderableTimeLine timeLine, float drawTimeMS, Rect clipRect, Paint paint) {
            int layer = canvas.saveLayer(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, paint);
            if (timeLine instanceof FragmentTimeLine) {
                FragmentTimeLine fragmentTimeLine = (FragmentTimeLine) timeLine;
                int bitmapWidth = fragmentTimeLine.getBitmap().getWidth();
                int bitmapHeight = fragmentTimeLine.getBitmap().getHeight();
                float cw = canvas.getWidth();
                float ch = canvas.getHeight();

                // center the content scaled with fit-center
                float ratio = Math.min(cw / bitmapWidth, ch / bitmapHeight);
                // For example, a 1080x1920 canvas and a 540x540 bitmap give ratio 2. The offset is
                // then (0, (1920 - 1080) / 2) = (0, 420). The translate stays inside the layer and
                // is undone by restoreToCount.
                canvas.translate((int) ((cw - (int) (bitmapWidth * ratio)) / 2), (int) ((ch - (int) (bitmapHeight * ratio)) / 2));
            }
            timeLine.render(canvas, (drawTimeMS - timeLine.getStartTime()) / timeLine.getDuration());
            canvas.restoreToCount(layer);
    }
}
