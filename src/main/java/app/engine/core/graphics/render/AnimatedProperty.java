package app.engine.core.graphics.render;

import java.util.List;

import animation.keyframe.Keyframe;

/**
 * A keyframed value at the progress last given to update (0 until then): the keyframe that holds
 * the progress, eased by its interpolator and blended from its start to its end value. Before the
 * first keyframe it is the first start value, after the last one the last end value; a keyframe
 * without an end value holds its start value.
 */
public abstract class AnimatedProperty<K, A> {
    public final List<Keyframe<K>> keyframes;
    public float progress;

    public AnimatedProperty(List<Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void update(float progress) {
        this.progress = progress;
    }

    public A getValue() {
        // This starts from the last keyframe, so progress at or past every end uses it. An empty
        // list throws here.
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        // The first keyframe whose end lies past progress is taken, which relies on the keyframes
        // being in time order.
        for (Keyframe<K> k : keyframes) {
            if (progress < k.getEndProgress()) {
                keyframe = k;
                break;
            }
        }
        float start = keyframe.getStartProgress();
        float span = keyframe.getEndProgress() - start;
        // Example: a keyframe from 0.2 to 0.6 at progress 0.3 gives 0.25. Clamping gives the start
        // value before and the end value after. A zero span gives 1, the end value.
        float amount = span > 0 ? Math.max(0, Math.min(1, (progress - start) / span)) : 1;
        // The interpolator receives the clamped 0 to 1 fraction.
        if (keyframe.interpolator != null) amount = keyframe.interpolator.getInterpolation(amount);
        // A missing end value makes the result the start value at any amount.
        K end = keyframe.endValue != null ? keyframe.endValue : keyframe.startValue;
        return getValue(keyframe.startValue, end, amount);
    }

    /** The value amount of the way from start to end. */
    protected abstract A getValue(K start, K end, float amount);
}
