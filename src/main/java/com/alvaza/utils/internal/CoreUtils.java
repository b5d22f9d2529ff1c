package com.alvaza.utils.internal;

import android.graphics.Rect;

import java.io.File;

/**
 * Engine-side helpers: the MV folder settings of the native engine, thumbnail target sizes and the
 * AE resource folder.
 */
public class CoreUtils {

    public static native boolean enableMVDir(String dir, long id);

    public static native void setMVDirModifi(String dir);

    /**
     * The target rectangle (at 0,0) of a width x height frame scaled so its long side is maxSide.
     */
    public static void fixZoomTarget(int width, int height, Rect target, int maxSide) {
        // A non-positive size would divide by zero or give a negative rectangle, so the target is
        // emptied instead.
        if (width <= 0 || height <= 0) {
            target.setEmpty();
            return;
        }
        // For example, 1920x1080 with maxSide 480 scales by 0.25 to 480x270. Frames smaller than
        // maxSide are scaled up.
        float scale = maxSide / (float) Math.max(width, height);
        target.set(0, 0, Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The width x height frame placed at (offsetX, offsetY).
     */
    public static void fixZoomTarget(int width, int height, Rect target, int offsetX, int offsetY) {
        // Nothing is scaled here; only the offset moves the frame.
        target.set(offsetX, offsetY, offsetX + width, offsetY + height);
    }

    public static String getAEPath() {
        return new File(PathUtils.getResourceDir(), "ae").getAbsolutePath();
    }
}
