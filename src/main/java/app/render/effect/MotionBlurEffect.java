/*
 * Applies a directional blur whose strength and angle are animated. The constructor reads param 0
 * as the angle and param 1 as the strength. render turns them into a mask filter on its paint and
 * draws the context's child into a reusable node with that paint. updateProgress advances both
 * properties.
 */
package app.render.effect;

import com.alvaza.graphics.BlurMaskFilter;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.graphics.render.AnimatedProperty;
import app.render.effect.EffectChain.EffectNode;
import app.engine.core.model.keyframe.FloatKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatParam;
import app.engine.core.model.context.RenderContext;

public class MotionBlurEffect extends EffectNode {
  public Paint paint;
  public RenderNode node;
  public AnimatedProperty<Float, Float> strength;
  public AnimatedProperty<Float, Float> angle;

  public MotionBlurEffect(EffectDescriptor e) {
    super(e, 1);

    paint = new Paint();
    node = RenderNode.create("MotionBlur");
    // At least two params are required; otherwise, or if either slot is not a FloatParam, that
    // property stays null and render returns null.
    if (e.params.size() > 1) {
      EffectParam angleParam = e.params.get(0);
      if (angleParam instanceof FloatParam) {
        angle = ((FloatKeyframes) ((FloatParam) angleParam).value).toAnimatedProperty();
      }

      EffectParam strengthParam = e.params.get(1);
      if (strengthParam instanceof FloatParam) {
        strength = ((FloatKeyframes) ((FloatParam) strengthParam).value).toAnimatedProperty();
      }
    }
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    if (angle == null || strength == null) return null;

    float blur = strength.getValue();
    if (blur > 0.f) {
      // Strength is scaled by 0.21 per 100, so 50 gives 0.105; the angle is floored to an int, so
      // 45.7 gives 45 and -0.5 gives -1.
      paint.setMaskFilter(new BlurMaskFilter(blur / 100.f * 0.21f, (int) Math.floor(angle.getValue())));
    } else {
      paint.setMaskFilter(null);
    }

    rc.useLayer = useLayer;
    Canvas c = node.start(rc.getWidth(), rc.getHeight());
    try {
      // Null is returned when the context has no child to draw.
      if (rc.drawChild(c, paint)) {
        return node;
      } else {
        return null;
      }
    } finally {
      node.end(c);
      // Set in finally, so the paint stays attached to the node even when null is returned.
      node.setLayerPaint(paint);
    }
  }

  @Override
  public void updateProgress(float progress) {
    if (strength != null) strength.update(progress);
    if (angle != null) angle.update(progress);
  }
}
