/*
 * Warps the layer's content through a mesh shaped by twelve animated points read from the effect
 * params. The constructor turns each point param into an animated property, updateProgress moves
 * them all to the current progress, and render records drawChain into a reusable render node.
 * drawChain loads the current point values into a MeshSolver and asks the render context to draw
 * the solver's vertex grid. The zOrder passed to the base class is 0, which lets EffectChain draw
 * a lone instance of this effect straight into the caller's canvas.
 */
package app.render.effect;

import android.graphics.PointF;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.graphics.render.AnimatedProperty;
import app.render.effect.EffectChain.EffectNode;
import app.engine.core.model.keyframe.PointKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.PointParam;
import app.engine.core.model.context.RenderContext;
import graphics.mesh.MeshSolver;

public class BezierMeshEffect extends EffectNode {
  public AnimatedProperty<PointF, PointF>[] points;
  public RenderNode meshNode;
  public MeshSolver solver;

  @SuppressWarnings("unchecked")
  public BezierMeshEffect(EffectDescriptor e) {
    super(e, 0);

    // With fewer than twelve params, points stays null, so updateProgress does nothing;
    // drawChain still returns false because solver is null.
    if (e.params.size() < 12) return;

    // Java cannot create a generic array directly, so a raw array is cast, hence the unchecked
    // warning.
    points = (AnimatedProperty<PointF, PointF>[]) new AnimatedProperty[12];

    int count = 0;
    for (int i = 0; i < 12; i++) {
      // A param that is not a PointParam leaves its slot null and keeps count below twelve, so no
      // solver is made.
      if (e.params.get(i) instanceof PointParam) {
        PointParam p = (PointParam) e.params.get(i);
        PointKeyframes keyframes = (PointKeyframes) p.value;
        points[i] = keyframes.toAnimatedProperty();
        count++;
      }
    }

    // The solver exists only when all twelve slots are filled, since drawChain reads all twelve.
    if (count == 12) solver = new MeshSolver();
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    if (!rc.valid) return null;
    // Created on first render and reused on every later frame.
    if (meshNode == null) meshNode = RenderNode.create("BezierMesh");
    rc.useLayer = useLayer;
    Canvas canvas = meshNode.start(rc.getWidth(), rc.getHeight());
    // end runs in finally, so the recording is closed even when drawChain returns false and null
    // is returned.
    try {
      if (drawChain(canvas, rc, null)) {
        return meshNode;
      } else {
        return null;
      }
    } finally {
      meshNode.end(canvas);
    }
  }

  @Override
  public void updateProgress(float progress) {
    if (points == null) return;
    for (AnimatedProperty<PointF, PointF> x : points) if (x != null) x.update(progress);
  }

  @Override
  public boolean drawChain(Canvas canvas, RenderContext rc, Paint paint) {
    // rc is checked for null before rc.valid is read; a context with valid false, such as an
    // intermediate one, yields false.
    if (rc == null || solver == null || !rc.valid) return false;

    // outline points run clockwise from the top-left corner; corners are 0, 3, 9 and 6
    solver.setCorners(
        points[0].getValue(), points[3].getValue(), points[9].getValue(), points[6].getValue());
    PointF topCtrlLeft = points[1].getValue();
    PointF leftCtrlTop = points[11].getValue();
    PointF topCtrlRight = points[2].getValue();
    PointF rightCtrlTop = points[4].getValue();
    PointF bottomCtrlLeft = points[8].getValue();
    PointF leftCtrlBottom = points[10].getValue();
    PointF bottomCtrlRight = points[7].getValue();
    PointF rightCtrlBottom = points[5].getValue();
    // The handle fields are written while holding the solver's monitor; computeVertices below runs
    // after the lock is released.
    synchronized (solver) {
      solver.topLeftHandle.set(topCtrlLeft);
      solver.leftEdgeUpper.set(leftCtrlTop);
      solver.bottomLeftHandle.set(topCtrlRight);
      solver.rightEdgeUpper.set(rightCtrlTop);
      solver.topRightHandle.set(bottomCtrlLeft);
      solver.leftEdgeLower.set(leftCtrlBottom);
      solver.bottomRightHandle.set(bottomCtrlRight);
      solver.center.set(rightCtrlBottom);
    }
    // computeVertices fills solver.vertices from the corners and handles set above; drawRegion
    // then reads it as a grid of solver.columns by solver.rows.
    solver.computeVertices();
    return rc.drawRegion(
        canvas,
        solver.columns,
        solver.rows,
        solver.vertices,
        paint);
  }
}
