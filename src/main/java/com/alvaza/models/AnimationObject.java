/*
 * One keyframe's values are copied through a Parcel in a fixed field order. The enum is written as
 * its ordinal, or -1 for none, and restored by index. Points and the clip rectangle travel as
 * nested Parcelables, and the filter list as a typed list.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One keyframe of a clip's animation at atTime (seconds): alpha, clip rectangle and the four
 * corners of the shown quad (normalised), and how it interpolates to the next keyframe.
 */
public class AnimationObject implements Parcelable {
    public float atTime;
    /**
     * Defaults to fully opaque when only atTime is given.
     */
    public float alpha = 1f;
    public RectF clipRect;
    public PointF lt;
    public PointF rt;
    public PointF lb;
    public PointF rb;
    public AnimationInterpolation animationInterpolation;
    public List<VisualFilterConfig> visualFilterConfigList;

    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    /**
     * Must mirror writeToParcel field for field; a change to one order needs the same change to
     * the other.
     */
    protected AnimationObject(Parcel in) {
        atTime = in.readFloat();
        alpha = in.readFloat();
        clipRect = in.readParcelable(RectF.class.getClassLoader());
        lt = in.readParcelable(PointF.class.getClassLoader());
        rt = in.readParcelable(PointF.class.getClassLoader());
        lb = in.readParcelable(PointF.class.getClassLoader());
        rb = in.readParcelable(PointF.class.getClassLoader());
        int interpolation = in.readInt();
        // -1 stands for no interpolation. Other values index values(), so reordering the enum
        // changes what parcelled data means.
        animationInterpolation = interpolation < 0 ? null : AnimationInterpolation.values()[interpolation];
        // Yields null when a null list was written, so the null state survives the round trip.
        visualFilterConfigList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
    }

    public float getAtTime() {
        return atTime;
    }

    public float getAlpha() {
        return alpha;
    }

    public RectF getClipRect() {
        return clipRect;
    }

    public boolean clipIsValid() {
        // RectF.isEmpty is true when left >= right or top >= bottom. A zero-width rectangle
        // therefore counts as no clip.
        return clipRect != null && !clipRect.isEmpty();
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    /**
     * Filters that replace the clip's own from this keyframe on.
     */
    public List<VisualFilterConfig> getVisualFilterConfigList() {
        return visualFilterConfigList;
    }

    public AnimationInterpolation getAnimationInterpolation() {
        return animationInterpolation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(atTime);
        dest.writeFloat(alpha);
        dest.writeParcelable(clipRect, flags);
        dest.writeParcelable(lt, flags);
        dest.writeParcelable(rt, flags);
        dest.writeParcelable(lb, flags);
        dest.writeParcelable(rb, flags);
        // The ordinal is written so the Parcel constructor can look it up again with values().
        dest.writeInt(animationInterpolation == null ? -1 : animationInterpolation.ordinal());
        dest.writeTypedList(visualFilterConfigList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel in) {
            return new AnimationObject(in);
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };

    /**
     * Same order as the engine's VisualM.AnimationInterpolation.
     */
    public enum AnimationInterpolation {
        LINER, ACCELERATE_DECELERATE, ACCELERATE, DECELERATE, CYCLE
    }
}
