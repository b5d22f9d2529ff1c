/*
 * Pins the layer's content to four animated corner points taken from the first four effect params.
 * Each point param becomes an animated property that updateProgress advances. render records
 * drawChain into a lazily created render node. drawChain passes the four current values to a
 * CornerPinSolver and has the context draw the resulting vertex grid. Its zOrder is 0, so a lone
 * corner pin is drawn straight into the caller's canvas by EffectChain.
 */
package app.render.effect;

import android.graphics.PointF;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.graphics.render.AnimatedProperty;
import app.render.effect.EffectChain.EffectNode;
import app.engine.core.model.keyframe.PointKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.PointParam;
import app.engine.core.model.context.RenderContext;
import graphics.mesh.CornerPinSolver;

public class CornerPinEffect extends EffectNode {
  public AnimatedProperty<PointF, PointF>[] points;
  public RenderNode meshNode;
  public CornerPinSolver solver;

  @SuppressWarnings("unchecked")
  public CornerPinEffect(EffectDescriptor e) {
    super(e, 0);

    // With fewer than four params, points stays null, and updateProgress skips the null array.
    if (e.params.size() < 4) return;

    // A raw array with an unchecked cast is used because Java does not allow generic array
    // creation.
    points = (AnimatedProperty<PointF, PointF>[]) new AnimatedProperty[4];

    int count = 0;
    // Each of the four slots is checked separately; any slot that is not a PointParam stays null
    // and leaves count short of four.
    if (e.params.get(0) instanceof EffectLayerData.PointParam) {
      PointParam p = (PointParam) e.params.get(0);
      PointKeyframes keyframes = (PointKeyframes) p.value;
      points[0] = keyframes.toAnimatedProperty();
      count++;
    }
    if (e.params.get(1) instanceof EffectLayerData.PointParam) {
      PointParam p = (PointParam) e.params.get(1);
      PointKeyframes keyframes = (PointKeyframes) p.value;
      points[1] = keyframes.toAnimatedProperty();
      count++;
    }
    if (e.params.get(2) instanceof EffectLayerData.PointParam) {
      PointParam p = (PointParam) e.params.get(2);
      PointKeyframes keyframes = (PointKeyframes) p.value;
      points[2] = keyframes.toAnimatedProperty();
      count++;
    }
    if (e.params.get(3) instanceof EffectLayerData.PointParam) {
      PointParam p = (PointParam) e.params.get(3);
      PointKeyframes keyframes = (PointKeyframes) p.value;
      points[3] = keyframes.toAnimatedProperty();
      count++;
    }

    // The solver exists only when all four points are present, because drawChain reads every slot
    // without a null check; 15 and 15 are passed as its constructor arguments.
    if (count == 4) solver = new CornerPinSolver(15, 15);
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    if (!rc.valid) return null;
    // Made on the first render and reused after that.
    if (meshNode == null) meshNode = RenderNode.create("CornerPin");
    rc.useLayer = useLayer;
    Canvas canvas = meshNode.start(rc.getWidth(), rc.getHeight());
    // end is called in finally so the canvas is closed on both the true and the false path.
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
    if (rc == null || solver == null || !rc.valid) return false;
    // Corners are passed in param order 0 to 3, with no reordering.
    solver.setCorners(
        points[0].getValue(),
        points[1].getValue(),
        points[2].getValue(),
        points[3].getValue());
    // Fills solver.vertices, which drawRegion reads as a solver.columns by solver.rows grid.
    solver.computeVertices();
    return rc.drawRegion(
        canvas,
        solver.columns,
        solver.rows,
        solver.vertices,
        paint);
  }
}
