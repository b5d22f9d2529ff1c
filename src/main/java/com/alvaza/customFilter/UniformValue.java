/*
 * Holds one shader uniform or attribute value with an optional timeline range and interpolation
 * mode. The value is kept as an untyped Object, either a boxed Integer or a float array, and
 * setValue flattens a Matrix4f into its float array. The typed getters check the stored kind and
 * return 0 or null when it does not match, so a caller must read with the getter that matches what
 * was stored. Setters return this, so they can be chained after a constructor.
 */
package com.alvaza.customFilter;

import android.renderscript.Matrix4f;

import com.alvaza.internal.editor.modal.VisualM;

/**
 * Uniform/Attribute值描述类
 */
public final class UniformValue {
    /**
     * Defaults to LINER, and getInterpolation also maps null back to LINER.
     */
    public VisualM.AnimationInterpolation interpolation = VisualM.AnimationInterpolation.LINER;
    public Object value;
    public int timelineFrom;
    public int timelineTo;

    /**
     * 若插值方式为 {@link VisualM.AnimationInterpolation#LINER}，<br/>
     * 则模板中为 float的 uniform 变量为插值float<br/>
     * vec2、 vec3、 vec4的则 会在 uniform_x后,加上对应的 _f、_s、_t <br/>
     * float类型，可参考FilterOpacity，vec2类型可参考FilterTextureIn等 <br/>
     */

    public UniformValue(float[] value) {
        this.value = value;
    }

    public UniformValue setValue(float[] value) {
        this.value = value;
        return this;
    }

    public UniformValue(int value) {
        this.value = Integer.valueOf(value);
    }

    /**
     * Leaves the timeline and value unset.
     */
    public UniformValue(int from, int to) {
    }

    public UniformValue(int from, int to, int value) {
        this(from, to, VisualM.AnimationInterpolation.LINER, value);
    }

    public UniformValue(int from, int to, VisualM.AnimationInterpolation interpolation, int value) {
        this.timelineFrom = from;
        this.timelineTo = to;
        this.interpolation = interpolation;
        this.value = Integer.valueOf(value);
    }

    public UniformValue(int from, int to, float[] value) {
        this(from, to, VisualM.AnimationInterpolation.LINER, value);
    }

    public UniformValue(int from, int to, VisualM.AnimationInterpolation interpolation, float[] value) {
        this.timelineFrom = from;
        this.timelineTo = to;
        this.interpolation = interpolation;
        this.value = value;
    }

    public UniformValue setValue(int value) {
        this.value = Integer.valueOf(value);
        return this;
    }

    public UniformValue setValue(Matrix4f value) {
        // The matrix is kept as its 16-element array, which getMat4Value later turns back into a
        // Matrix4f.
        this.value = value.getArray();
        return this;
    }

    public Object getValue() {
        return value;
    }

    public int getIntegerValue() {
        if (value instanceof Integer) {
            return (int) value;
        }
        // Any non-Integer value, including null or a float array, reads as 0, the same as a stored
        // 0.
        return 0;
    }

    public float[] getFloatArrayValue() {
        if (value instanceof float[]) {
            return (float[]) value;
        }
        return null;
    }

    public Matrix4f getMat4Value() {
        // Only a float array of exactly 16 entries counts as a 4x4 matrix, and each call builds a
        // new Matrix4f. A 3-entry vec3 array returns null here, while getFloatArrayValue still
        // returns it.
        if (value instanceof float[] && ((float[]) value).length == 16) {
            return new Matrix4f((float[]) value);
        }

        return null;
    }

    public VisualM.AnimationInterpolation getInterpolation() {
        return interpolation == null ? VisualM.AnimationInterpolation.LINER : interpolation;
    }

    public UniformValue setInterpolation(VisualM.AnimationInterpolation interpolation) {
        this.interpolation = interpolation;
        return this;
    }

    public int getTimelineFrom() {
        return timelineFrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public UniformValue setTimeline(int from, int to) {
        this.timelineFrom = from;
        this.timelineTo = to;
        return this;
    }

}
