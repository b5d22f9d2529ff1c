/*
 * Names a transition by type, optional title and optional gray alpha image path, and parcels them.
 * A null type travels as -1, so it survives the round trip.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The transition into the next scene; a gray transition also needs its gray (alpha) image.
 */
public class Transition implements Parcelable {
    public TransitionType type;
    public String title;
    public String grayAlphaPath;

    public Transition(TransitionType type) {
        // Title and gray alpha path stay null.
        this(type, null, null);
    }

    public Transition(TransitionType type, String title, String grayAlphaPath) {
        this.type = type;
        this.title = title;
        this.grayAlphaPath = grayAlphaPath;
    }

    protected Transition(Parcel in) {
        int t = in.readInt();
        // A negative value marks a null type; other values index TransitionType by ordinal, so its
        // constant order must not change.
        type = t < 0 ? null : TransitionType.values()[t];
        // Strings are read in the order written: title, then gray alpha path.
        title = in.readString();
        grayAlphaPath = in.readString();
    }

    public TransitionType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getGrayAlphaPath() {
        return grayAlphaPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for null here, matching the check in the Parcel constructor.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(title);
        dest.writeString(grayAlphaPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            return new Transition(in);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
}
