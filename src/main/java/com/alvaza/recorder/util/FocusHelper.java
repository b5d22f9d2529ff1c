package com.alvaza.recorder.util;

import android.graphics.Rect;
import android.hardware.Camera;

import com.alvaza.recorder.api.AutoFocusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Focuses the camera on a point touched in the view.
 */
public class FocusHelper {

    /**
     * Maps (x, y) of a viewWidth x viewHeight view to the camera's -1000..1000 focus space, sets a
     * 200x200 focus area there and runs auto focus; the callback gets the result.
     */
    public static void focus(Camera camera, float x, float y, int viewWidth, int viewHeight,
                             int previewWidth, int previewHeight, final AutoFocusCallback callback) {
        // Maps 0..viewWidth onto -1000..1000. For example, x 270 on width 1080 gives -500.
        int cx = (int) (x / viewWidth * 2000 - 1000);
        int cy = (int) (y / viewHeight * 2000 - 1000);
        // Each edge is clamped separately, so near a border the area shrinks rather than shifts.
        // For example, cx 950 gives 850..1000.
        Rect area = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
        Camera.Parameters params = camera.getParameters();
        // Areas are set only when the camera supports them. Weight 1000 is the top of the camera's
        // 1..1000 scale.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(area, 1000));
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(area, 1000));
            params.setMeteringAreas(areas);
        }
        camera.setParameters(params);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera cam) {
                // The callback may be null, and focus still runs.
                if (callback != null) {
                    callback.onAutoFocus(success);
                }
            }
        });
    }

    public static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
