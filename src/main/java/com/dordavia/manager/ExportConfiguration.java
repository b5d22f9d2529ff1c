/*
 * Holds the settings for exporting a video, such as paths, frame rate, bitrate, size cap, speed,
 * crop and clip rectangles, and watermark placement. These are built from a mutable ExportBuilder
 * and passed around as a Parcelable. The writer always emits a header, version 3, and then every
 * field. The reader accepts that layout, older versions that lack some leading fields, and data
 * with no header, filling in defaults for whatever is missing. Several fields are not final, so
 * holders can still change them after construction.
 */
package com.dordavia.manager;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.Watermark;

public class ExportConfiguration implements Parcelable {
    public final String inputPath;
    public final String outputPath;

    /**
     * Defaults for each export option; callers set the public fields and pass the builder to the
     * ExportConfiguration constructor.
     */
    public static class ExportBuilder {

        public int maxResolution = 960;
        public double bitrateRatio = 4.0f;
        public int frameRate = 30;
        public String inputPath = null;
        public String outputPath = null;
        public String watermarkPath = "asset://watermark2.png";
        public float watermarkScale = 2.0f;
        public int fadeFrames = 0;
        public int fadeDuration = 0;
        public boolean showWatermark = false;
        public String watermarkText = "";
        public int watermarkMargin = 10;
        public RectF watermarkRect = null;
        public RectF cropRect = null;
        public RectF clipRect = null;
        public float speed = 0.0f;
        public float watermarkRotation = 0.0f;
        public float volume = 0.5f;
        public boolean enableStabilize = false;
        public boolean enableDenoise = false;
        public boolean enableHardware = true;
        public int watermarkMode;
        public int quality = 51;
        public int flipMode = 0;


        public ExportBuilder() {

        }
    }

    /**
     * Copies builder values without checks; rotation is not taken from the builder and is always 0
     * here.
     */
    public ExportConfiguration(ExportBuilder builder) {
        this.inputPath = builder.inputPath;
        this.outputPath = builder.outputPath;
        this.watermarkScale = builder.watermarkScale;
        this.volume = builder.volume;
        this.maxResolution = builder.maxResolution;
        this.watermarkPath = builder.watermarkPath;
        this.showWatermark = builder.showWatermark;
        this.watermarkText = builder.watermarkText;
        this.watermarkMargin = builder.watermarkMargin;
        this.fadeFrames = builder.fadeFrames;
        this.fadeDuration = builder.fadeDuration;
        this.watermarkRect = builder.watermarkRect;
        this.clipRect = builder.clipRect;
        this.cropRect = builder.cropRect;
        this.watermarkMode = builder.watermarkMode;
        this.bitrateRatio = builder.bitrateRatio;
        this.watermarkRotation = builder.watermarkRotation;
        this.frameRate = builder.frameRate;

        this.speed = builder.speed;
        this.enableStabilize = builder.enableStabilize;
        this.enableDenoise = builder.enableDenoise;
        this.enableHardware = builder.enableHardware;

        this.quality = builder.quality;
        this.rotation = 0;
        this.flipMode = builder.flipMode;
    }

    /**
     * Caps the stored value at 3840, so 4096 gives 3840 while 960 stays 960. The field itself
     * keeps the uncapped value and is parcelled that way.
     */
    public int getMaxResolution() {
        return Math.min(3840, maxResolution);
    }

    public float speed;
    public final float volume;
    public final float watermarkScale;
    public final float watermarkRotation;
    public int fadeFrames;
    public int fadeDuration;
    public final int frameRate;
    public int watermarkMargin;
    public int maxResolution = 960;

    public final int quality;
    public final int rotation;
    public final int flipMode;
    public boolean showWatermark = false;
    public String watermarkText = null;
    public String watermarkPath;
    public RectF watermarkRect;
    public RectF cropRect;
    public RectF clipRect;
    public int watermarkMode = Watermark.MODE_DEFAULT;
    public boolean enableStabilize = false;
    public boolean enableDenoise = false;
    public final boolean enableHardware;
    public double bitrateRatio;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Always version 3, so the reader's version 3 and version 2 branches both apply to this
        // output.
        int current = mCurrentVersion;
        out.writeString(sHeader);
        out.writeInt(current);
        // These leading values sit between the header and the shared body; the reader reads them
        // only when the header is present.
        out.writeByte((byte) (enableHardware ? 1 : 0));
        out.writeInt(quality);
        out.writeInt(rotation);
        out.writeInt(flipMode);
        out.writeInt(watermarkMode);
        out.writeByte((byte) (enableStabilize ? 1 : 0));
        out.writeByte((byte) (enableDenoise ? 1 : 0));
        out.writeParcelable(cropRect, flags);
        out.writeParcelable(clipRect, flags);

        // Shared body starting with inputPath, read in this order in every layout.
        out.writeString(inputPath);
        out.writeFloat(volume);
        out.writeString(outputPath);
        out.writeFloat(watermarkScale);

        out.writeFloat(watermarkRotation);
        out.writeString(watermarkPath);
        out.writeByte((byte) (showWatermark ? 1 : 0));
        out.writeString(watermarkText);
        out.writeInt(watermarkMargin);
        out.writeInt(fadeFrames);
        out.writeInt(fadeDuration);
        out.writeParcelable(watermarkRect, flags);
        out.writeInt(frameRate);
        out.writeDouble(bitrateRatio);
        out.writeInt(maxResolution);

        out.writeFloat(speed);
    }


    private static final String sHeader = "190108ExportConfig";
    private final static int mCurrentVersion = 3;

    /**
     * The header branch reads the version-dependent prefix. The other branch rewinds to the saved
     * position, and both then read the shared body.
     */
    public ExportConfiguration(Parcel in) {
        int mark = in.dataPosition();
        if (sHeader.equals(in.readString())) {
            int version = in.readInt();
            if (version >= 3) {
                enableHardware = in.readByte() != 0;
                quality = in.readInt();
                rotation = in.readInt();
                flipMode = in.readInt();
            } else {
                enableHardware = false;
                quality = 51;
                rotation = 0;
                flipMode = 0;
            }
            watermarkMode = in.readInt();
            enableStabilize = in.readByte() != 0;
            enableDenoise = in.readByte() != 0;
            // Version 1 data has no crop or clip rectangles, so they stay null.
            if (version >= 2) {
                cropRect = in.readParcelable(RectF.class.getClassLoader());
                clipRect = in.readParcelable(RectF.class.getClassLoader());
            }
        } else {
            // no header: rewind and read the layout without it
            in.setDataPosition(mark);
            enableHardware = false;
            quality = 51;
            rotation = 0;
            flipMode = 0;
        }
        // Must match writeToParcel() from inputPath onward, field for field.
        inputPath = in.readString();
        volume = in.readFloat();
        outputPath = in.readString();
        watermarkScale = in.readFloat();
        watermarkRotation = in.readFloat();
        watermarkPath = in.readString();
        showWatermark = in.readByte() != 0;
        watermarkText = in.readString();
        watermarkMargin = in.readInt();
        fadeFrames = in.readInt();
        fadeDuration = in.readInt();
        watermarkRect = in.readParcelable(RectF.class.getClassLoader());
        frameRate = in.readInt();
        bitrateRatio = in.readDouble();
        maxResolution = in.readInt();
        speed = in.readFloat();
    }

    public static final Creator<ExportConfiguration> CREATOR = new Creator<ExportConfiguration>() {
        @Override
        public ExportConfiguration createFromParcel(Parcel in) {
            return new ExportConfiguration(in);
        }

        @Override
        public ExportConfiguration[] newArray(int size) {
            return new ExportConfiguration[size];
        }
    };
}
