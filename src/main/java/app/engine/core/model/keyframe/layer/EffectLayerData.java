package app.engine.core.model.keyframe.layer;

import java.util.List;

/**
 * A layer's effects, each a type (with a subtype for the 2D effects) and its parameters, in the
 * order the layer lists them.
 */
public class EffectLayerData {
    /**
     * List order is kept as given, so reordering it changes the order of the effects.
     */
    public List<EffectDescriptor> effects;

    public static class EffectDescriptor {
        public int type;
        public int subType;
        public List<EffectParam> params;
    }

    public static class EffectParam {
    }

    /** A number; value holds its FloatKeyframes. */
    public static class FloatParam extends EffectParam {
        /**
         * value is typed Object, so readers cast it to FloatKeyframes.
         */
        public Object value;
    }

    /** A point; value holds its PointKeyframes. */
    public static class PointParam extends EffectParam {
        public Object value;
    }

    public static class BooleanParam extends EffectParam {
        /**
         * This is a plain flag with no keyframes.
         */
        public boolean value;
    }

    /** A fixed colour, as red, green and blue from 0 to 1. */
    public static class FloatArrayParam extends EffectParam {
        /**
         * The colour is fixed, so it has one value for the whole layer.
         */
        public float[] value;
    }

    /** A keyframed colour; value holds its FloatArrayKeyframes. */
    public static class AnimatedFloatArrayParam extends EffectParam {
        /**
         * value is typed Object, so readers cast it to FloatArrayKeyframes.
         */
        public Object value;
    }
}
