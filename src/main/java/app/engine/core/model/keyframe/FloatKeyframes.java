/*
 * Wraps a number's keyframes and turns them into an AnimatedProperty that blends two numbers in a
 * straight line.
 */
package app.engine.core.model.keyframe;

import java.util.List;

import animation.keyframe.Keyframe;
import app.engine.core.graphics.render.AnimatedProperty;

/**
 * The keyframes of a number.
 */
public class FloatKeyframes {
    public final List<Keyframe<Float>> keyframes;

    public FloatKeyframes(List<Keyframe<Float>> keyframes) {
        this.keyframes = keyframes;
    }

    public AnimatedProperty<Float, Float> toAnimatedProperty() {
        return new AnimatedProperty<Float, Float>(keyframes) {
            @Override
            protected Float getValue(Float start, Float end, float amount) {
                // For example, start 2, end 6 and amount 0.25 give 2 + 4 × 0.25 = 3.
                return start + (end - start) * amount;
            }
        };
    }
}
