/*
 * Applies a radial blur around an animated centre. Param 1 is the amount, param 2 the centre and
 * param 3 a boolean flag. render builds a mask filter from the current amount and the centre,
 * normalised to the context size. It then draws the context's child with that paint into a
 * reusable node. updateProgress advances the amount and the centre.
 */
package app.render.effect;

import android.graphics.PointF;

import com.alvaza.graphics.BlurMaskFilter;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.graphics.render.AnimatedProperty;
import app.render.effect.EffectChain.EffectNode;
import app.engine.core.model.keyframe.FloatKeyframes;
import app.engine.core.model.keyframe.PointKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData.BooleanParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.PointParam;
import app.engine.core.model.context.RenderContext;

public class RadialBlurEffect extends EffectNode {
  public Paint paint;
  public RenderNode node;
  public boolean reversed;
  public AnimatedProperty<Float, Float> amount;
  public AnimatedProperty<PointF, PointF> center;

  public RadialBlurEffect(EffectDescriptor e) {
    super(e, 1);

    paint = new Paint();
    node = RenderNode.create("RadialBlur");
    reversed = false;
    // Param 0 is not read; with fewer than four params, amount and center stay null, so render
    // returns null.
    if (e.params.size() >= 4) {
      EffectParam amountParam = e.params.get(1);
      if (amountParam instanceof FloatParam) {
        amount = ((FloatKeyframes) ((FloatParam) amountParam).value).toAnimatedProperty();
      }

      EffectParam centerParam = e.params.get(2);
      if (centerParam instanceof PointParam) {
        center = ((PointKeyframes) ((PointParam) centerParam).value).toAnimatedProperty();
      }

      EffectParam reversedParam = e.params.get(3);
      if (reversedParam instanceof BooleanParam) {
        // reversed holds the negation of the stored flag, and stays false when param 3 is not a
        // BooleanParam.
        reversed = !((BooleanParam) reversedParam).value;
      }
    }
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    if (amount == null || center == null) return null;

    float blur = amount.getValue();
    // Only in reversed mode is the amount rescaled: 100 becomes 0.55; otherwise the raw amount is
    // used.
    if (reversed) blur = blur / 100.f * 0.55f;
    if (blur > 0.f) {
      PointF p = center.getValue();
      // The centre is passed as a fraction of the context size, so (540, 960) on a 1080 by 1920
      // context gives (0.5, 0.5).
      paint.setMaskFilter(
          new BlurMaskFilter(blur, reversed,
              p.x / rc.getWidth(), p.y / rc.getHeight()));
    } else {
      paint.setMaskFilter(null);
    }

    rc.useLayer = useLayer;
    Canvas c = node.start(rc.getWidth(), rc.getHeight());
    try {
      // A context with no child gives null, and the chain keeps its previous input.
      if (rc.drawChild(c, paint)) {
        return node;
      } else {
        return null;
      }
    } finally {
      node.end(c);
      // The paint is attached in finally, whichever value is returned.
      node.setLayerPaint(paint);
    }
  }

  @Override
  public void updateProgress(float progress) {
    if (amount != null) amount.update(progress);
    if (center != null) center.update(progress);
  }
}
