/*
 * Desaturates the layer's content by an animated amount and tints it between two colours. In the
 * first pass the child is drawn into contentNode through a saturation filter. In the second pass
 * contentNode is drawn into tintNode through a colour matrix built from the from and to colours.
 * The colours may be static arrays or animated tracks, and updateProgress advances every animated
 * value.
 */
package app.render.effect;

import android.graphics.ColorMatrix;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.ColorMatrixColorFilter;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.graphics.render.AnimatedProperty;
import app.render.effect.EffectChain.EffectNode;
import app.engine.core.model.keyframe.FloatArrayKeyframes;
import app.engine.core.model.keyframe.FloatKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData.AnimatedFloatArrayParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatArrayParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatParam;
import app.engine.core.model.context.RenderContext;

public class SaturationEffect extends EffectNode {
  /**
   * Matrices, filters and paints are allocated once and changed in place on each render.
   */
  public final ColorMatrix saturationMatrix;
  public RenderNode tintNode;
  public RenderNode contentNode;
  public final ColorMatrixColorFilter saturationFilter;
  public final ColorMatrix tintMatrix;
  public final ColorMatrixColorFilter tintFilter;

  public AnimatedProperty<Float, Float> amount;
  public AnimatedProperty<float[], float[]> fromTrack;
  public AnimatedProperty<float[], float[]> toTrack;
  public float[] fromColor;
  public float[] toColor;

  public Paint contentPaint;
  public Paint tintPaint;

  public SaturationEffect(EffectDescriptor e) {
    super(e, 1);

    saturationMatrix = new ColorMatrix();
    tintNode = RenderNode.create("colorMatrix");
    contentNode = RenderNode.create("content");
    saturationFilter = new ColorMatrixColorFilter(saturationMatrix);
    tintMatrix = new ColorMatrix();
    tintFilter = new ColorMatrixColorFilter(tintMatrix);
    contentPaint = new Paint();
    tintPaint = new Paint();

    // index counts every param, so colours are taken only from positions 0 and 1; a FloatParam at
    // any position sets amount, and the last one wins.
    int index = 0;
    for (EffectParam p : e.params) {
      if (p instanceof FloatParam) {
        amount = ((FloatKeyframes) ((FloatParam) p).value).toAnimatedProperty();
      } else if (p instanceof FloatArrayParam) {
        if (index == 0) {
          fromColor = ((FloatArrayParam) p).value;
        } else if (index == 1) {
          toColor = ((FloatArrayParam) p).value;
        }
      } else if (p instanceof AnimatedFloatArrayParam) {
        if (index == 0) {
          fromTrack = ((FloatArrayKeyframes) ((AnimatedFloatArrayParam) p).value).toAnimatedProperty();
        } else if (index == 1) {
          toTrack = ((FloatArrayKeyframes) ((AnimatedFloatArrayParam) p).value).toAnimatedProperty();
        }
      }
      index++;
    }
  }

  @Override
  public RenderNode render(RenderContext rc, boolean useLayer) {
    // amount is read without a null check, so at least one FloatParam is required; an amount of 40
    // gives k of 0.4.
    float k = amount.getValue() / 100.f;

    rc.useLayer = useLayer;
    Canvas canvas = contentNode.start(rc.getWidth(), rc.getHeight());
    // Saturation is 1 - k, so k of 0.4 keeps 60 percent saturation and k of 1 gives grayscale.
    saturationMatrix.setSaturation(1 - k);
    saturationFilter.setColorMatrix(saturationMatrix);
    contentPaint.setColorFilter(saturationFilter);
    // contentNode is closed on both branches; null is returned when there is no child.
    if (rc.drawChild(canvas, contentPaint)) {
      contentNode.end(canvas);
    } else {
      contentNode.end(canvas);
      return null;
    }

    canvas = tintNode.start(rc.getWidth(), rc.getHeight());
    // An animated track takes precedence over the static colour at the same index.
    float[] from = fromTrack != null ? fromTrack.getValue() : fromColor;
    float[] to = toTrack != null ? toTrack.getValue() : toColor;
    // Reset to identity, so when either colour is missing the tint pass leaves colours unchanged.
    tintMatrix.reset();
    if (from != null && to != null) {
      float r = to[0] - from[0];
      float g = to[1] - from[1];
      float b = to[2] - from[2];

      // Each channel is scaled by the to minus from difference and alpha by k; from red 0.2 and to
      // red 1.0 give a scale of 0.8 and an offset of 51.
      tintMatrix.setScale(r, g, b, k);
      float[] array = tintMatrix.getArray();
      // The offsets are multiplied by 255, while the channel scale uses the raw difference.
      array[4] = from[0] * 255;
      array[9] = from[1] * 255;
      array[14] = from[2] * 255;
    }
    tintFilter.setColorMatrix(tintMatrix);
    // Below full amount the child is drawn again under the tinted layer; because the tint's alpha
    // is scaled by k, the two blend.
    if (k < 1.0f) rc.drawChild(canvas, contentPaint);
    tintPaint.setColorFilter(tintFilter);
    canvas.drawNode(contentNode, tintPaint);
    tintNode.end(canvas);
    return tintNode;
  }

  @Override
  public void updateProgress(float progress) {
    if (amount != null) amount.update(progress);
    if (fromTrack != null) fromTrack.update(progress);
    if (toTrack != null) toTrack.update(progress);
  }
}
