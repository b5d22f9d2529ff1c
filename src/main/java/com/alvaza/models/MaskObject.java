/*
 * Holds only the mask's media path. Parcelling writes and reads that single string, so a null path
 * comes back as null.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mask image (or video) applied over a clip.
 */
public class MaskObject implements Parcelable {
    public String mediaPath;

    public MaskObject(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Reads the one string writeToParcel writes.
     */
    protected MaskObject(Parcel in) {
        mediaPath = in.readString();
    }

    public String getMediaPath() {
        return mediaPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaskObject> CREATOR = new Creator<MaskObject>() {
        @Override
        public MaskObject createFromParcel(Parcel in) {
            return new MaskObject(in);
        }

        @Override
        public MaskObject[] newArray(int size) {
            return new MaskObject[size];
        }
    };
}
