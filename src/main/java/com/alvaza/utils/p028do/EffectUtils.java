package com.alvaza.utils.p028do;

import android.graphics.Matrix;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectResourceStore;

import java.util.List;

/**
 * Effects made by code over a time range (seconds), e.g. a Ken Burns move.
 */
public class EffectUtils {
    public static final Matrix sMatrix = new Matrix();

    /** Adds the effects (null: none) to the project. */
    public static void applyEffects(VirtualVideo video, List<EffectInfo> effects) {
        // A null list adds nothing. Effects are added in list order.
        if (effects != null) {
            for (EffectInfo effect : effects) {
                video.addEffect(effect);
            }
        }
    }

    /**
     * start and end are in seconds. The provider builds the effects for that range from the store.
     */
    public interface EffectsProvider {
        List<AnimationEffects> createEffects(float start, float end, EffectResourceStore store);
    }
}
