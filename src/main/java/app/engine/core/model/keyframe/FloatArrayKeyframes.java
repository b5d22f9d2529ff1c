package app.engine.core.model.keyframe;

import java.util.List;

import animation.keyframe.Keyframe;
import app.engine.core.graphics.render.AnimatedProperty;

/**
 * The keyframes of a list of numbers, such as a colour; each number is blended on its own.
 */
public class FloatArrayKeyframes {
    public final List<Keyframe<float[]>> keyframes;

    public FloatArrayKeyframes(List<Keyframe<float[]>> keyframes) {
        this.keyframes = keyframes;
    }

    public AnimatedProperty<float[], float[]> toAnimatedProperty() {
        return new AnimatedProperty<float[], float[]>(keyframes) {
            @Override
            protected float[] getValue(float[] start, float[] end, float amount) {
                // The length comes from start, so end needs at least as many entries.
                float[] value = new float[start.length];
                // A new array is returned each time, so the keyframes' arrays are never changed.
                // Example: {0,0,1} to {1,0,0} at 0.5 gives {0.5,0,0.5}.
                for (int i = 0; i < value.length; i++) value[i] = start[i] + (end[i] - start[i]) * amount;
                return value;
            }
        };
    }
}
