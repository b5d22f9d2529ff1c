/*
 * Wraps a point's keyframes and turns them into an AnimatedProperty that blends the x and y of two
 * points, each on its own.
 */
package app.engine.core.model.keyframe;

import android.graphics.PointF;

import java.util.List;

import animation.keyframe.Keyframe;
import app.engine.core.graphics.render.AnimatedProperty;

/**
 * The keyframes of a point.
 */
public class PointKeyframes {
    public final List<Keyframe<PointF>> keyframes;

    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    public AnimatedProperty<PointF, PointF> toAnimatedProperty() {
        return new AnimatedProperty<PointF, PointF>(keyframes) {
            @Override
            protected PointF getValue(PointF start, PointF end, float amount) {
                // A new PointF is built on each call, so the keyframes' own points are never
                // changed. For example, (0, 10) to (4, 20) at 0.5 gives (2, 15).
                return new PointF(start.x + (end.x - start.x) * amount, start.y + (end.y - start.y) * amount);
            }
        };
    }
}
