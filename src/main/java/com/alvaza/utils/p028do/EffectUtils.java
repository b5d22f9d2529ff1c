package com.alvaza.utils.p028do;

import android.graphics.Matrix;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.EffectResourceStore;

import java.util.List;

/**
 * Effects made by code over a time range (seconds), e.g. a Ken Burns move.
 */
public class EffectUtils {
    public static final Matrix sMatrix = new Matrix();

    public interface EffectsProvider {
        List<AnimationEffects> createEffects(float start, float end, EffectResourceStore store);
    }
}
