/*
 * Produces a Ken Burns style effect list for a span given in seconds. It adds one static effect
 * over the whole span, then a zoom move every stepMs milliseconds, each lasting half a step. Each
 * move crops from the full frame to a centred frame scaled by 0.666.
 */
package com.alvaza.utils.p028do;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.EffectResourceStore;

import java.util.ArrayList;
import java.util.List;

public class KenBurnsEffectProvider implements EffectUtils.EffectsProvider {

  /**
   * Spacing between move starts in milliseconds; each move lasts stepMs / 2.
   */
  public int stepMs = 500;

  @Override
  public List<AnimationEffects> createEffects(final float start, final float
          end, EffectResourceStore store) {

    List<AnimationEffects> list = new ArrayList<>();

    int begin = (int) (start * 1000);
    int stop = (int) (end * 1000);

    AnimationEffects  imageEffects = new AnimationEffects(VisualM.AnimationType.STATIC, begin, stop);

    list.add(imageEffects);
    // For a span from 0 to 1.2 s, moves cover 0–250, 500–750 and 1000–1200 ms, the last one cut at
    // stop.
    while (begin < stop) {
      imageEffects = new AnimationEffects(stepMs /2, VisualM.AnimationType.MOVE, begin, Math.min(stop, begin + stepMs /2));
      RectF[] rectfs = new RectF[2];
      rectfs[0] = new RectF(0,0,1.0f, 1.0f);
      rectfs[1] = new RectF(rectfs[0]);
      Matrix matrix = EffectUtils.sMatrix;
      // The shared matrix is reset first. Scaling about (0.5, 0.5) maps the unit rectangle to
      // about (0.167, 0.167, 0.833, 0.833).
      matrix.reset();
      matrix.setScale(0.666f, 0.666f, 0.5f,0.5f);
      matrix.mapRect(rectfs[1], rectfs[0]);
      imageEffects.setClipRectangle(rectfs[0], rectfs[1]);
      imageEffects.setFadeInOut(0, stepMs /2);
      imageEffects.setFadeInOutMax(100, 100, 20);
      list.add(imageEffects);
      begin += stepMs;
    }

    return list;
  }
}
