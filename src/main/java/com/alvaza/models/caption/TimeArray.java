/*
 * Holds a begin and end time in milliseconds, reports their difference, and parcels them as two
 * ints.
 */
package com.alvaza.models.caption;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A time range (ms) of a caption's frame animation.
 */
public class TimeArray implements Parcelable {
    public int begin;
    public int end;

    public TimeArray(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    protected TimeArray(Parcel in) {
        // Arguments evaluate left to right, so begin is read before end, matching writeToParcel.
        this(in.readInt(), in.readInt());
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getDuration() {
        // Example: 200 to 1200 gives 1000; there is no ordering check, so an end before begin
        // gives a negative value.
        return end - begin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(begin);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeArray> CREATOR = new Creator<TimeArray>() {
        @Override
        public TimeArray createFromParcel(Parcel in) {
            return new TimeArray(in);
        }

        @Override
        public TimeArray[] newArray(int size) {
            return new TimeArray[size];
        }
    };
}
