/*
 * Pairs a start time in milliseconds with a frame image path and parcels them as an int, then a
 * string.
 */
package com.alvaza.models.caption;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame image of an animated caption background, shown from time (ms).
 */
public class FrameInfo implements Parcelable {
    public int time;
    public String path;

    /**
     * No checks: time and path are stored as given, and path may be null.
     */
    public FrameInfo(int time, String path) {
        this.time = time;
        this.path = path;
    }

    protected FrameInfo(Parcel in) {
        // Reads in writeToParcel's order: time first, then path.
        time = in.readInt();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FrameInfo> CREATOR = new Creator<FrameInfo>() {
        @Override
        public FrameInfo createFromParcel(Parcel in) {
            return new FrameInfo(in);
        }

        @Override
        public FrameInfo[] newArray(int size) {
            return new FrameInfo[size];
        }
    };
}
