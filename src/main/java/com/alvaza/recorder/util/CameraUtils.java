/*
 * Static helpers that choose camera preview settings and convert orientations. They pick a preview
 * fps range and a preview size from the supported lists, and clamp exposure before applying it.
 * They round sensor orientation with hysteresis, so small wobbles near a boundary do not flip it,
 * and turn the display rotation and camera info into a display orientation. Methods that change a
 * Parameters or Size object leave applying it to the caller, except setExposure, which applies its
 * own.
 */
package com.alvaza.recorder.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera parameter helpers of the recorder.
 */
public class CameraUtils {
    /**
     * Degrees past the 45-degree midpoint needed before roundOrientation changes its answer.
     */
    public static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * Picks the supported preview fps range with the highest maximum not above maxFps (x1000).
     */
    public static void setPreviewFps(Camera.Parameters params, int maxFps) {
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return;
        }
        int[] best = null;
        for (int[] range : ranges) {
            // Example with maxFps 30000, given [15000,30000], [30000,30000] and [7000,60000]:
            // 60000 is too high, and the tie on 30000 goes to the higher minimum, so [30000,30000]
            // wins. If no range fits, params are untouched.
            if (range[1] <= maxFps && (best == null || range[1] > best[1]
                    || (range[1] == best[1] && range[0] > best[0]))) {
                best = range;
            }
        }
        if (best != null) {
            params.setPreviewFpsRange(best[0], best[1]);
        }
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.contains(value);
    }

    /**
     * Sets the exposure compensation, clamped to the camera's range.
     */
    public static void setExposure(Camera camera, int exposure) {
        Camera.Parameters params = camera.getParameters();
        // Example: a range of -12..12 turns a request of 20 into 12.
        int value = Math.max(params.getMinExposureCompensation(),
                Math.min(params.getMaxExposureCompensation(), exposure));
        params.setExposureCompensation(value);
        camera.setParameters(params);
    }

    /**
     * Replaces size by the supported size closest in area with the same orientation.
     */
    public static void fitSize(Camera.Size size, List<Camera.Size> supported) {
        if (supported == null || supported.isEmpty()) {
            return;
        }
        Camera.Size best = null;
        // Long products keep large areas from overflowing int.
        long target = (long) size.width * size.height;
        for (Camera.Size s : supported) {
            // Square sizes count as landscape; if no supported size shares the orientation, size
            // is left unchanged.
            if ((s.width >= s.height) != (size.width >= size.height)) {
                continue;
            }
            // Strict less-than keeps the earlier entry when distances are equal.
            if (best == null || Math.abs((long) s.width * s.height - target)
                    < Math.abs((long) best.width * best.height - target)) {
                best = s;
            }
        }
        if (best != null) {
            size.width = best.width;
            size.height = best.height;
        }
    }

    /**
     * Rounds a sensor orientation to 0/90/180/270, keeping the last one near a boundary.
     */
    public static int roundOrientation(int orientation, int lastOrientation) {
        boolean change;
        if (lastOrientation < 0) {
            change = true;
        } else {
            int dist = Math.abs(orientation - lastOrientation);
            // Distance wraps around the circle, so 350 and 10 are 20 apart.
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (change) {
            // Rounds to the nearest multiple of 90 and folds 360 to 0. Example: with last 90,
            // orientation 130 is 40 away and keeps 90, while 140 is 50 away and gives 180.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return lastOrientation;
    }

    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation to give Camera.setDisplayOrientation for the camera and the display.
     */
    public static int getDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        // The front camera is mirrored, so its sum is negated. Example: orientation 270 on a
        // display at 90 gives 0, while a back camera at 90 on a display at 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
