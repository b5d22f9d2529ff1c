/*
 * Holds video compression settings (CRF, bitrate scale, size, rotation, crop, encoder choice),
 * built from a mutable CompressBuilder and passed around as a Parcelable. The writer puts a header
 * string and version before the values. The reader checks for the header: with it, crf is read
 * from the data; without it, the parcel is rewound and crf falls back to 25 before the shared body
 * is read.
 */
package com.dordavia.manager;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CompressConfiguration implements Parcelable {
    public final int crf;// 默认25
    public final double bitrateScale;// 默认4
    public final boolean fastStart;

    public final int width;
    public final int height;
    public final int rotation;
    public final String tag;
    public final RectF cropRect;
    public final boolean hardwareEncode;

    /**
     * Defaults used when a caller leaves a field unset; the constructor copies every field as it
     * is.
     */
    public static class CompressBuilder {
        public double bitrateScale = 4.0;
        public int crf = 25;
        public boolean fastStart = false;
        public int width = 0;
        public int height = 0;
        public int rotation = 0;
        public String tag = null;
        public boolean hardwareEncode = true;
        public RectF cropRect = null;
    }

    /**
     * Copies values without checks; cropRect is the same RectF object as the builder's.
     */
    public CompressConfiguration(CompressBuilder builder) {
        this.bitrateScale = builder.bitrateScale;
        this.fastStart = builder.fastStart;
        this.width = builder.width;
        this.height = builder.height;
        this.rotation = builder.rotation;
        this.hardwareEncode = builder.hardwareEncode;
        this.tag = builder.tag;
        this.cropRect = builder.cropRect;
        this.crf = builder.crf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Always version 1, so the single case below always runs.
        int current = mCurrentVersion;
        out.writeString(sHeader);
        out.writeInt(current);
        switch (current) {
            case 1:
                // crf is written right after the header, which is why the reader reads it only
                // when the header is present.
                out.writeInt(crf);
                out.writeDouble(bitrateScale);
                out.writeByte((byte) (fastStart ? 1 : 0));
                out.writeByte((byte) (hardwareEncode ? 1 : 0));
                out.writeInt(width);
                out.writeInt(height);
                out.writeInt(rotation);
                out.writeString(tag);
                out.writeParcelable(cropRect, flags);
                break;
        }
    }

    private static final String sHeader = "190426CompressConfigBuilder";

    private static final int mCurrentVersion = 1;

    /**
     * Reads the header, version and crf when the header is there, then the shared body in
     * writeToParcel() order.
     */
    public CompressConfiguration(Parcel in) {
        int mark = in.dataPosition();
        if (sHeader.equals(in.readString())) {
            // version
            in.readInt();
            crf = in.readInt();
        } else {
            // no header: rewind and read the layout without it
            in.setDataPosition(mark);
            // Data without a header has no crf value, so the builder's default of 25 is used.
            crf = 25;
        }
        bitrateScale = in.readDouble();
        fastStart = in.readByte() != 0;
        hardwareEncode = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        tag = in.readString();
        // A null crop rectangle written by writeParcelable comes back as null.
        cropRect = in.readParcelable(RectF.class.getClassLoader());
    }

    public static final Creator<CompressConfiguration> CREATOR = new Creator<CompressConfiguration>() {
        @Override
        public CompressConfiguration createFromParcel(Parcel in) {
            return new CompressConfiguration(in);
        }

        @Override
        public CompressConfiguration[] newArray(int size) {
            return new CompressConfiguration[size];
        }
    };
}
