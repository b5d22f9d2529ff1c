/*
 * Models a rectangle rotated about its own center, together with an axis-aligned bounding rect.
 * The constructor keeps the given bounds when all four of their corners, rotated back by the
 * angle, fall inside the unrotated rect. Otherwise computeBounds replaces the bounds with the box
 * around the rotated rect's corners. points holds eight corner coordinates, and computeBounds
 * refills it.
 */
package app.geometry;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class RotatedRect {
  /**
   * Angle of rotation in degrees.
   */
  public float angle;

  /**
   * Unrotated rectangle.
   */
  public RectF rect;

  /**
   * Bounding rect for the rotated rectangle.
   */
  public RectF bounds;

  /**
   * Array of 8 elements (x, y) for each corner of the visible polygon.
   */
  public float[] points;

  /**
   * Constructor for rotating the rectangle around the baseRect center.
   */
  public RotatedRect(final float angle, final @NonNull RectF baseRect, final @NonNull RectF boundingRect) {
    this.angle = angle;
    rect = new RectF(baseRect);
    bounds = new RectF(boundingRect);

    // points first holds the corners of bounds and is then mapped in place into the rect's
    // unrotated frame for the containment test.
    points = CropMath.getCornersFromRect(bounds);
    Matrix rotationMatrix = createInverseRotationMatrix();
    rotationMatrix.mapPoints(points);

    boolean isBound = true;
    // The loop stops at the first corner found outside rect.
    for (int i = 0; i < 8; i += 2) {
      isBound = isBound && CropMath.inclusiveContains(rect, points[i], points[i + 1]);
      if (!isBound) {
        break;
      }
    }

    if (!isBound) {
      computeBounds();
    }
  }

  public final Matrix createRotationMatrix() {
    Matrix rotationMatrix = new Matrix();
    rotationMatrix.setRotate(angle, rect.centerX(), rect.centerY());
    return rotationMatrix;
  }

  /**
   * Updates bounds from the rotated corners.
   */
  public final void computeBounds() {
    CropMath.getEdgePoints(rect, points);
    // Rotating this copy leaves points unrotated while boundedPoints gets the rotated corners.
    float[] boundedPoints = Arrays.copyOf(points, 8);
    Matrix rotationMatrix = createRotationMatrix();
    rotationMatrix.mapPoints(boundedPoints);

    // Infinite starting values let the first corner set all four sides. For example, corners
    // (0,0),(4,0),(4,2),(0,2) rotated 90 degrees about (2,1) become (3,-1),(3,3),(1,3),(1,-1),
    // giving left 1, top -1, right 3 and bottom 3.
    bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    // Starting at 1 and stepping by 2 reads one (x, y) pair per pass.
    for (int i = 1; i < boundedPoints.length; i += 2) {
      float nx = boundedPoints[i - 1];
      float ny = boundedPoints[i];
      bounds.left = nx < bounds.left ? nx : bounds.left;
      bounds.top = ny < bounds.top ? ny : bounds.top;
      bounds.right = nx > bounds.right ? nx : bounds.right;
      bounds.bottom = ny > bounds.bottom ? ny : bounds.bottom;
    }

    bounds.sort();
  }

  /**
   * Rotates by the negated angle about the same center, undoing createRotationMatrix.
   */
  public final Matrix createInverseRotationMatrix() {
    Matrix rotationMatrix = new Matrix();
    rotationMatrix.setRotate(-angle, rect.centerX(), rect.centerY());
    return rotationMatrix;
  }
}
