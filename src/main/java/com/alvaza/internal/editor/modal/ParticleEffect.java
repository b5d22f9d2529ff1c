/*
 * Describes a particle emitter placed as a visual object. Its position is stored as a one-unit
 * show rectangle scaled by 10000. Emission is turned on or off through a flag. Timing, filter and
 * quad methods inherited from VisualM throw. The output rectangle is never applied, so the
 * position set by setPostion stays fixed. Parceling adds a native byte array after the superclass
 * state.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;

public final class ParticleEffect extends VisualM {

    /**
     * Reused on each setPostion call and passed as the show rectangle.
     */
    public Rect bounds = new Rect();

    public ParticleEffect() {
        super();
    }

    @Override
    public int getMediaObjectType() {
        setId(hashCode());
        return MO_TYPE_PARTICLE_EFFECT;
    }

    /**
     * Emission state lives in flag bit 1L, not in a field.
     */
    public ParticleEffect enableEmit(boolean enable) {
        if (enable) {
            appendFlag(1L);
        } else {
            removeFlag(1L);
        }
        return this;
    }

    public ParticleEffect setPostion(PointF point) {
        return setPostion(point.x, point.y);
    }

    /**
     * Scales each coordinate by 10000 and rounds it, then makes a 1×1 rectangle. For (0.25, 0.5)
     * this gives left 2500, top 5000, right 2501 and bottom 5001.
     */
    public ParticleEffect setPostion(float f, float f2) {
        bounds.left = Math.round(10000F * f);
        bounds.top = Math.round(10000F * f2);
        bounds.right = 1 + bounds.left;
        bounds.bottom = 1 + bounds.top;
        setShowRectangle(bounds, null);
        return this;
    }

    @Override
    public boolean setTimeRange(int timelineFrom, int timelineTo) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addFilterTypeFinished() {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addFilterType(int name) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addFilterType(int name, VisualM.FilterConfig value) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addFilterType(int name, VisualM.FilterConfig value, boolean zeitlich) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addShowQuad2AndTime(Quad quad, int showTime) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void addShowQuad2AndTime(Quad quad, int showTime, int lineNo) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void applyOutputRectangle(int nOutWidth, int nOutHeight, EnhanceVideoEditor edit) {
        // none.
    }

    @Override
    public void addFilterType(int name, boolean zeitlich) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public M clone() {
        return new ParticleEffect(this);
    }

    public ParticleEffect setTotalParticles(int totalParticles) {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The native data in slot 0 follows the superclass state. readFromParcel reads it back
        // into the same slot in the same order.
        dest.writeByteArray(native_getByteArray(0));
    }

    private ParticleEffect(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The path is stored as the media file path, with nothing else configured.
     */
    public ParticleEffect(String jsonThemePath) {
        this();
        setMediaFilePath(jsonThemePath);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        final byte[] array = in.createByteArray();
        native_setData(0, array);
    }

    public ParticleEffect(ParticleEffect effect) {
        super(effect);
    }

    public static final Parcelable.Creator<ParticleEffect> CREATOR = new Parcelable.Creator<ParticleEffect>() {
        public ParticleEffect createFromParcel(Parcel in) {
            return new ParticleEffect(in);
        }

        public ParticleEffect[] newArray(int size) {
            return new ParticleEffect[size];
        }
    };

}
