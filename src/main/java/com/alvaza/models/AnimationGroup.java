/*
 * Carries a keyframe list with its range and mute fields through a Parcel, field by field. The
 * Parcel constructor reads them back in the same fixed order.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of animation keyframes of one clip, optionally over its own timeline range (lineFrom to
 * lineTo) and source range (trimStart to trimEnd), in seconds; 0 means "the clip's own".
 */
public class AnimationGroup implements Parcelable {
    public List<AnimationObject> animationObjectList;
    public float lineFrom;
    public float lineTo;
    public float trimStart;
    public float trimEnd;
    public boolean audioMute;

    public AnimationGroup(List<AnimationObject> animationObjectList) {
        this.animationObjectList = animationObjectList;
    }

    /**
     * Reads in the exact order writeToParcel writes: the list, four floats, then one byte.
     */
    protected AnimationGroup(Parcel in) {
        animationObjectList = in.createTypedArrayList(AnimationObject.CREATOR);
        lineFrom = in.readFloat();
        lineTo = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        // A byte of 1 means muted; any non-zero byte reads as true.
        audioMute = in.readByte() != 0;
    }

    public List<AnimationObject> getAnimationObjectList() {
        return animationObjectList;
    }

    public boolean isValid() {
        // A null or empty list both count as invalid.
        return animationObjectList != null && animationObjectList.size() > 0;
    }

    public float getLineFrom() {
        return lineFrom;
    }

    public float getLineTo() {
        return lineTo;
    }

    public float getLineDuration() {
        // For example, lineFrom 2 and lineTo 5 give 3. Both at 0 (the clip's own range) give 0.
        return lineTo - lineFrom;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as empty, so after a round trip the list is empty rather than
        // null, and isValid stays false.
        dest.writeTypedList(animationObjectList == null ? new ArrayList<AnimationObject>() : animationObjectList);
        dest.writeFloat(lineFrom);
        dest.writeFloat(lineTo);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeByte((byte) (audioMute ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimationGroup> CREATOR = new Creator<AnimationGroup>() {
        @Override
        public AnimationGroup createFromParcel(Parcel in) {
            return new AnimationGroup(in);
        }

        @Override
        public AnimationGroup[] newArray(int size) {
            return new AnimationGroup[size];
        }
    };
}
