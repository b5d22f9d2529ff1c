/*
 * Blurs the layer's content by an animated radius. render sets a blur mask filter on its paint,
 * has the context draw its child into a reusable render node with that paint, and hands the node
 * back to the chain. updateProgress moves the radius to the current progress.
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

public class GaussianBlurEffect extends EffectNode {
  public Paint paint;
  public RenderNode node;
  public AnimatedProperty<Float, Float> radius;

  public GaussianBlurEffect(EffectDescriptor e) {
    super(e, 1);

    paint = new Paint();
    node = RenderNode.create("GaussianBlur");
    // If several params are FloatParam, the last one becomes the radius; with none, radius stays
    // null and render draws without a blur.
    for (EffectParam p : e.params) {
      if (p instanceof FloatParam) radius = ((FloatKeyframes) ((FloatParam) p).value).toAnimatedProperty();
    }
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    // A radius above zero gets a new filter each frame; zero, a negative value or a missing radius
    // clears the filter.
    float blur = radius != null ? radius.getValue() : 0.f;
    if (blur > 0.f) {
      paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
    } else {
      paint.setMaskFilter(null);
    }

    rc.useLayer = useLayer;
    Canvas c = node.start(rc.getWidth(), rc.getHeight());
    try {
      // Null is returned when the context has no child, which lets the chain keep its previous
      // input.
      if (rc.drawChild(c, paint)) {
        return node;
      } else {
        return null;
      }
    } finally {
      node.end(c);
      // The layer paint is attached in finally, so it is set even on the path that returns null.
      node.setLayerPaint(paint);
    }
  }

  @Override
  public void updateProgress(float progress) {
    if (radius != null) radius.update(progress);
  }
}
