/*
 * Models a crop rectangle seen under a rotation of angle degrees about the frame's center. The
 * constructor copies the frame and bounds, takes the four corners of the bounds and rotates them
 * by -angle in place. Only when a rotated corner lands outside the frame does it call
 * updateBounds, which replaces bounds with a new rectangle. Both matrices are rebuilt on every
 * call from the current angle and frame center.
 */
package editor.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.geometry.CropMath;

import java.util.Arrays;

public class RotatedCrop {

    public float angle;

    public RectF bounds;

    public RectF frame;

    public float[] corners;

    public RotatedCrop(float angle, RectF frameRect, RectF boundsRect) {
        this.angle = angle;
        this.frame = new RectF(frameRect);
        this.bounds = new RectF(boundsRect);
        this.corners = CropMath.getCornersFromRect(this.bounds);
        this.alignCorners();

        if (!cornersInsideFrame()) {
            updateBounds();
        }
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    public final Matrix getInverseMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, frame.centerX(), frame.centerY());
        return matrix;
    }

    public final Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, frame.centerX(), frame.centerY());
        return matrix;
    }

    public final boolean cornersInsideFrame() {
        /** 角点是否都在选择框内 */
        for (int i = 0; i < 8; i+=2) {
            if (!CropMath.inclusiveContains(frame, corners[i], corners[i+1])) {
                return false;
            }
        }
        return true;
    }

    public final void updateBounds() {
        CropMath.getEdgePoints(frame, corners);
        Matrix matrix = getRotationMatrix();
        // Rotating a copy leaves the stored corners unchanged.
        float[] values = Arrays.copyOf(corners, 8);
        matrix.mapPoints(values);
        // Starting from an inverted infinite rectangle lets the first point set all four sides.
        RectF rotatedRect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        /** 旋转后角点的外接矩形 */
        for (int i = 1; i < values.length; i+=2) {
            rotatedRect.left = values[i-1] < rotatedRect.left ? values[i-1] : rotatedRect.left;
            rotatedRect.top = values[i] < rotatedRect.top ? values[i] : rotatedRect.top;
            rotatedRect.right = values[i-1] > rotatedRect.right ? values[i-1] : rotatedRect.right;
            rotatedRect.bottom = values[i] > rotatedRect.bottom ? values[i] : rotatedRect.bottom;
        }
        rotatedRect.sort();

        bounds = rotatedRect;
    }

    public final void alignCorners() {
        float[] values = corners;
        // values is the same array as corners, so mapPoints rewrites the stored corners, and each
        // call rotates them by -angle again.
        getInverseMatrix().mapPoints(values);
    }
}
