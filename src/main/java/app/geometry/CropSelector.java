/*
 * Tracks which crop edge, corner or point is selected, using bit flags, and holds a RotatedRect
 * built from the base and bounding rects with the angle taken modulo 360.
 */
package app.geometry;

import android.graphics.RectF;

public class CropSelector {
    public int selectedEdge = 0;
    public float angleThreshold = 45;
    public boolean cornersEnabled = false;

    public float handleRadius = 20;
    public RotatedRect rotated;

    public CropSelector(RectF baseRect, RectF boundingRect, int angle) {
        // The Java remainder keeps the sign of the angle, so -450 becomes -90 and 370 becomes 10.
        rotated = new RotatedRect(angle % 360, baseRect, boundingRect);
    }

    public boolean selectEdge(int edge) {
        // 0 selects nothing, 1, 2, 4 and 8 single edges, 16 a point
        boolean isNotNoEdge = edge != 0;
        boolean isPointIndex = edge == 16;
        boolean isEdgeIndex = (edge == 1)
                || (edge == 2)
                || (edge == 4)
                || (edge == 8);
        boolean isCornerIndex = isCorner(edge);
        // Zero always passes this check. As an example, 5 is neither a single flag, a corner nor
        // 16, so it throws.
        boolean isValidEdge = !isNotNoEdge || isPointIndex || isEdgeIndex || isCornerIndex;

        if (!isValidEdge) {
            throw new IllegalArgumentException("bad edge selected");
        }

        // With corners enabled, only corner values, the point value 16 or zero get through; for
        // example, edge 4 then throws.
        if (cornersEnabled && !isCornerIndex && !isPointIndex && edge != 0) {
            throw new IllegalArgumentException("bad corner selected");
        }

        selectedEdge = edge;
        return true;
    }

    // A corner combines two adjacent edge flags
    public static boolean isCorner(int edge) {
        return edge == 3
                || edge == 6
                || edge == 12
                || edge == 9;
    }
}
