/*
 * Keeps a RotatedCrop built from a frame, bounds and rotation, and records which edge value is
 * selected. The accepted values are 0, 16, 1, 2, 4, 8 and the corner values 3, 6, 9 and 12, where
 * each corner value is the sum of two single values (3 = 1 + 2).
 */
package editor.crop;

import android.graphics.RectF;

public class CropSelector {

    public boolean cornersOnly = false;

    public float cornerSize = 45.0f;

    public float edgeSize = 20.0f;

    public int selectedEdge = 0;

    public RotatedCrop crop;

    public CropSelector(RectF frameRect, RectF boundsRect, int rotation) {
        this.crop = new RotatedCrop(rotation % 360, frameRect, boundsRect);
    }

    public boolean selectEdge(int edge) {
        boolean allCorners = (edge == 0 || (edge == 16) || edge == 1 || edge == 2 || edge == 4 || edge == 8 || isCorner(edge));
        if (!allCorners) throw new IllegalArgumentException("bad edge selected");
        // With cornersOnly set, only corners, 0 and 16 get through, so selecting 4 throws here
        // even though the first check accepted it.
        if (cornersOnly && (!isCorner(edge) && edge != 16 && (edge != 0))) {
            throw new IllegalArgumentException("bad corner selected");
        }
        this.selectedEdge = edge;
        return true;
    }

    public static boolean isCorner(int edge) {
        return edge == 3 || edge == 6
                || edge == 12 || edge == 9;
    }
}
