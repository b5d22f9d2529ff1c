package app.geometry;

import android.graphics.RectF;

/**
 * Corner-point helpers for the rotated crop rectangle.
 */
public class CropMath {

    /**
     * The four corners of r as x, y pairs, clockwise from the top left.
     */
    public static float[] getCornersFromRect(RectF r) {
        // For left 0, top 0, right 4, bottom 2: {0,0, 4,0, 4,2, 0,2}.
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /**
     * Like RectF.contains but the right and bottom edges count as inside.
     */
    public static boolean inclusiveContains(RectF r, float x, float y) {
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    /**
     * Moves every point outside bounds onto its nearest edge.
     */
    public static void getEdgePoints(RectF bounds, float[] points) {
        // Works on x, y pairs; a trailing odd value is left untouched.
        for (int i = 0; i + 1 < points.length; i += 2) {
            // Clamps x into [left, right]. For bounds 0..100, x = -5 becomes 0 and 120 becomes
            // 100.
            points[i] = Math.max(bounds.left, Math.min(bounds.right, points[i]));
            points[i + 1] = Math.max(bounds.top, Math.min(bounds.bottom, points[i + 1]));
        }
    }
}
