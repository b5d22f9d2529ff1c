package com.dordavia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tag kept on a clip's MediaObject: its trim range (current, original and the editor's copy),
 * mode (1 = a text-board picture described by extPicInfo, 0 = plain media) and a kind code.
 */
public class VideoOb implements Parcelable {
    public float trimStart;
    public float trimEnd;
    public float originalStart;
    public float originalEnd;
    public float editStart;
    public float editEnd;
    public int mode;
    public ExtPicInfo extPicInfo;
    public int kind;
    public String path;
    /** Extra media the clip carries into a draft (not parcelled). */
    public VideoObjectPack pack;

    /**
     * extmode is stored as mode. Pass 1 only together with an extPicInfo that describes the text
     * picture.
     */
    public VideoOb(float trimStart, float trimEnd, float originalStart, float originalEnd, float editStart,
                   float editEnd, int extmode, ExtPicInfo extPicInfo, int kind) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.originalStart = originalStart;
        this.originalEnd = originalEnd;
        this.editStart = editStart;
        this.editEnd = editEnd;
        this.mode = extmode;
        this.extPicInfo = extPicInfo;
        this.kind = kind;
    }

    /**
     * Tag for media just loaded from a file: no trim yet, plain media.
     */
    public static VideoOb fromPath(String path) {
        VideoOb ob = new VideoOb(0, 0, 0, 0, 0, 0, 0, null, 0);
        ob.path = path;
        return ob;
    }

    /**
     * The field order matches writeToParcel. pack is not read, so an unparcelled tag has a null
     * pack.
     */
    protected VideoOb(Parcel in) {
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        originalStart = in.readFloat();
        originalEnd = in.readFloat();
        editStart = in.readFloat();
        editEnd = in.readFloat();
        mode = in.readInt();
        // The class loader lets the nested ExtPicInfo be found. It reads back as null when null
        // was written.
        extPicInfo = in.readParcelable(ExtPicInfo.class.getClassLoader());
        kind = in.readInt();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeFloat(originalStart);
        dest.writeFloat(originalEnd);
        dest.writeFloat(editStart);
        dest.writeFloat(editEnd);
        dest.writeInt(mode);
        // Writes null when there is no text picture.
        dest.writeParcelable(extPicInfo, flags);
        dest.writeInt(kind);
        // path goes last. Any new field must take the same place on both sides.
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoOb> CREATOR = new Creator<VideoOb>() {
        @Override
        public VideoOb createFromParcel(Parcel in) {
            return new VideoOb(in);
        }

        @Override
        public VideoOb[] newArray(int size) {
            return new VideoOb[size];
        }
    };
}
