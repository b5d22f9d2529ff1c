/*
 * Builds a grid of mesh vertices from four stored corner points. For each step down the sides,
 * lerp gives a left point between topLeft and bottomLeft and a right point between topRight and
 * bottomRight. Each vertex in that row then comes from lerp between those two. setCorners copies
 * in the corners and computeVertices rewrites the flat vertices array. Both methods are
 * synchronized on the instance, so a vertex pass does not overlap a corner update made through
 * setCorners.
 */
package graphics.mesh;

import android.graphics.PointF;

import app.core.util.helpers.AppUtils;

/**
 * Finds the position of every vertex in a mesh from the control points defined by the corner-pin
 * effect.
 */
public class CornerPinSolver {

    public PointF topLeft = new PointF();
    public PointF topRight = new PointF();
    public PointF bottomLeft = new PointF();
    public PointF bottomRight = new PointF();

    public final float[] vertices;

    public final int rows;
    public final int columns;

    public CornerPinSolver(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // Holds (columns + 1) * (rows + 1) points as x, y pairs; e.g. 15 by 15 gives 16 * 16 * 2 =
        // 512 floats.
        vertices = new float[(columns + 1) * (rows + 1) * 2];
    }

    public synchronized void setCorners(PointF topLeft, PointF topRight, PointF bottomLeft,
                                        PointF bottomRight) {
        // Values are copied, so later changes to the caller's points do not move the corners.
        this.topLeft.set(topLeft.x, topLeft.y);
        this.topRight.set(topRight.x, topRight.y);
        this.bottomLeft.set(bottomLeft.x, bottomLeft.y);
        this.bottomRight.set(bottomRight.x, bottomRight.y);
    }

    /**
     * Returns a new point on each call and leaves both inputs as they were.
     */
    public PointF lerp(PointF start, PointF stop, float amount) {
        return new PointF(
                AppUtils.interpolate(stop.x, start.x, amount, start.x),
                AppUtils.interpolate(stop.y, start.y, amount, start.y)
        );
    }

    /**
     * Writes the result into start and returns that same object, saving an allocation.
     */
    public PointF lerpInto(PointF start, PointF stop, float amount) {
        start.x =AppUtils.interpolate(stop.x, start.x, amount, start.x);
        start.y =AppUtils.interpolate(stop.y, start.y, amount, start.y);
        return start;
    }

    public synchronized void computeVertices() {
        final int w = columns + 1;
        final int h = rows + 1;
        // The outer loop takes columns + 1 steps and the inner loop rows + 1 steps; index (y * h +
        // x) * 2 + 1 tops out at w * h * 2 - 1, the last slot of the array.
        for (int y = 0; y < w; y++) {
            // With 15 columns, step 3 gives 3 / 15 = 0.2; with 0 columns, w - 1 is 0 and the
            // single step computes 0 / 0, which is NaN.
            float amountVertical = y / (float)(w - 1);

            PointF leftPoint = lerp(topLeft, bottomLeft, amountVertical);
            PointF rightPoint = lerp(topRight, bottomRight, amountVertical);

            for (int x = 0; x < h; x++) {
                PointF point = lerp(leftPoint, rightPoint, x / (float)(h - 1));
                vertices[(y * h + x) * 2 + 0] = point.x;
                vertices[(y * h + x) * 2 + 1] = point.y;
            }
        }
    }

    @Override
    public String toString() {
        return AppUtils.newBuilder("Mesh@").append(Integer.toHexString(hashCode())).append
                (
                        ",{ tl:(")
                .append(topLeft.x).append(", ").append(topLeft.y).append("), tr:(")
                .append(topRight.x).append(", ").append(topRight.y).append("), bl:(")
                .append(bottomLeft.x).append(", ").append(bottomLeft.y).append("), br:(")
                .append(bottomRight.x).append(", ").append(bottomRight.y).append(")}")
                .toString();
    }
}
