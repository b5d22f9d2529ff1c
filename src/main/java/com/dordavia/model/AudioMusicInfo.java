/*
 * Carries a picked song between screens as a Parcelable: the public constructor fills the five
 * fields, writeToParcel flattens them, and CREATOR rebuilds an object through the Parcel
 * constructor.
 */
package com.dordavia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked song handed back by the music pickers (extra "musicinfo....."): file path, title and
 * the chosen range and full duration in ms.
 */
public class AudioMusicInfo implements Parcelable {
    public String path;
    public String title;
    public int start;
    public int end;
    public int duration;

    public AudioMusicInfo(String path, String title, int start, int end, int duration) {
        this.path = path;
        this.title = title;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (two strings, then start,
     * end, duration); reordering one side without the other shifts every later value.
     */
    protected AudioMusicInfo(Parcel in) {
        path = in.readString();
        title = in.readString();
        start = in.readInt();
        end = in.readInt();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            return new AudioMusicInfo(in);
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };
}
