/*
 * Extends the corner pin with curves. The left and right sides are cubic Bézier curves, each
 * through four stored points. Each row is another cubic curve from its left point to its right
 * point. That row curve's inner control points are the handle pairs, blended by the row's
 * fraction. The grid is fixed at 15 by 15 cells.
 */
package graphics.mesh;

import android.graphics.PointF;

public class MeshSolver extends CornerPinSolver {

    public PointF center = new PointF();

    public PointF[] leftEdge;
    public PointF[] rightEdge;

    public PointF topLeftHandle = new PointF();
    public PointF bottomLeftHandle = new PointF();
    public PointF topRightHandle = new PointF();
    public PointF bottomRightHandle = new PointF();

    public PointF leftEdgeUpper = new PointF();
    public PointF leftEdgeLower = new PointF();
    public PointF rightEdgeUpper =new PointF();

    public MeshSolver() {
        super(15, 15);
        // The arrays hold the same PointF objects as the fields, so changing those points with
        // set() reshapes the curves, while assigning a new PointF to a field would not.
        leftEdge = new PointF[]{
                topLeft, leftEdgeUpper, leftEdgeLower, bottomLeft
        };
        rightEdge = new PointF[]{
                topRight, rightEdgeUpper, center, bottomRight
        };
    }


    @Override
    public synchronized void computeVertices() {
        final int w = columns + 1;
        final int h = rows + 1;

        // Reused for every vertex: deCasteljau writes only into points it creates itself, so
        // leftPoint, rightPoint and the handles stay intact across a row.
        PointF[] controlPoints = new PointF[4];

        for (int y = 0; y < w; y++) {
            float amountVertical = y / (float)(w - 1);

            PointF leftPoint = deCasteljau(leftEdge, amountVertical);
            PointF rightPoint = deCasteljau(rightEdge, amountVertical);

            PointF upperHandle = lerp(topLeftHandle, topRightHandle, amountVertical);
            PointF lowerHandle = lerp(bottomLeftHandle, bottomRightHandle, amountVertical);

            for (int x = 0; x < h; x++) {
                controlPoints[0] = leftPoint;
                controlPoints[1] = upperHandle;
                controlPoints[2] = lowerHandle;
                controlPoints[3] = rightPoint;
                float amountHorizontal = x / (float)(h - 1);
                PointF point = deCasteljau(controlPoints, amountHorizontal);
                vertices[(y * h + x) * 2 + 0] = point.x;
                vertices[(y * h + x) * 2 + 1] = point.y;
            }
        }
    }

    /**
     * Evaluates the cubic Bézier curve given by the four control points at {@code t}.
     */
    public final PointF deCasteljau(PointF[] controlPoints, float t) {
        PointF v1 = controlPoints[0];
        PointF v2 = controlPoints[1];
        PointF v3 = controlPoints[2];
        PointF v4 = controlPoints[3];

        PointF h1 = lerp(v1, v2, t);
        PointF h2 = lerp(v2, v3, t);
        PointF h3 = lerp(v3, v4, t);
        // Order matters: h1 must read h2 before the next line overwrites h2, or the two curve
        // levels would be mixed.
        lerpInto(h1, h2, t);
        lerpInto(h2, h3, t);
        lerpInto(h1, h2, t);
        return h1;
    }
}
