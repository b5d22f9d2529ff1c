package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;
import app.core.util.helpers.AppUtils;

/**
 * Keyframe wrapper for an animatable property which contains timing information for when the property
 * should animate.
 * <p>
 * Every Keyframe has a startFrame and an endFrame. Those are frame numbers which correspond to the frames from the composition from which they came.</p>
 */
public class Keyframe<T> {
    /**
     * The composition to which this Keyframe belongs, or null for a keyframe holding a single value.
     */
    public final LottieComposition composition;
    public final T startValue;
    public T endValue;
    /**
     * The frame in the composition to which the startValue represents.
     */
    public float startFrame;
    /**
     * The frame in the composition to which the endValue represents.
     */
    public Float endFrame;

    /**
     * Neither constructor sets these four fields, so they keep these initial values until assigned
     * elsewhere.
     */
    public float startValueFloat = -3.9876458E06F;
    public float endValueFloat = -3.9876458E06F;

    public int startValueInt = 784923401;
    public int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks a progress value not yet computed. The getters fill it in once and
     * then return the cached value.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public PointF startValuePoint = null;
    public PointF endValuePoint = null;
    /**
     * Used to interpolate between startValue and endValue. May be null.
     */
    public final Interpolator interpolator;

    /**
     * A null endFrame makes the end progress 1.
     */
    public Keyframe(
            LottieComposition composition,
            T startValue,
            T endValue,
            Interpolator interpolator,
            float startFrame,
            Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * With no composition, progress always spans 0 to 1, and startFrame and endFrame take no part
     * in it.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public boolean hasNoInterpolator() {
        return interpolator == null;
    }

    /**
     * The range is half-open: a position equal to the end progress is outside it. A single-value
     * keyframe therefore excludes position 1.
     */
    public boolean isInRange(float position) {
        return position >= getStartProgress() && position < getEndProgress();
    }

    /**
     * The result is cached, so later changes to startFrame or endFrame are ignored. Example:
     * composition start 0, duration 100, frames 20 to 50 give 0.2 to 0.5.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float frameDiff = this.endFrame - this.startFrame;
                // A composition duration of 0 makes this division infinite or NaN.
                float progressDiff = frameDiff / composition.getDurationFrames();
                endProgress = startProgress + progressDiff;
            }
        }
        return endProgress;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            this.startProgress = (this.startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgress;
    }

    @Override
    public String toString() {
        return AppUtils.newBuilder("Keyframe{startValue=").append(startValue)
                .append(", endValue=").append(endValue)
                .append(", startFrame=").append(startFrame)
                .append(", endFrame=").append(endFrame)
                .append(", interpolator=").append(interpolator)
                .append('}').toString();
    }
}
