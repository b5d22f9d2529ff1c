/*
 * Carries a caption's animation type with its in and out durations, can be copied, and is
 * parcelled as int, float, float.
 */
package com.alvaza.models.caption;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * In/out animation of a caption layer: type and durations (seconds).
 */
public class CaptionAnimation implements Parcelable {
    public int type;
    public float inDuration;
    public float outDuration;

    public CaptionAnimation(int type, float inDuration, float outDuration) {
        this.type = type;
        this.inDuration = inDuration;
        this.outDuration = outDuration;
    }

    public CaptionAnimation(CaptionAnimation other) {
        // Field-by-field copy; all fields are primitives, so the copy shares no state with other.
        this(other.type, other.inDuration, other.outDuration);
    }

    protected CaptionAnimation(Parcel in) {
        // Java evaluates arguments left to right, so the reads match writeToParcel's order: type,
        // in, out. Reordering the parameters would misread the parcel.
        this(in.readInt(), in.readFloat(), in.readFloat());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the three reads in the Parcel constructor.
        dest.writeInt(type);
        dest.writeFloat(inDuration);
        dest.writeFloat(outDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionAnimation> CREATOR = new Creator<CaptionAnimation>() {
        @Override
        public CaptionAnimation createFromParcel(Parcel in) {
            return new CaptionAnimation(in);
        }

        @Override
        public CaptionAnimation[] newArray(int size) {
            return new CaptionAnimation[size];
        }
    };
}
