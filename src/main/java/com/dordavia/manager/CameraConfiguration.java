/*
 * Holds a fixed set of recording and encoding options, built from a mutable CameraBuilder and
 * passed between components as a Parcelable. The builder collects raw values and setFade() clamps
 * the fade durations. The constructor then copies them, forcing a few to 0 or false when they
 * conflict. Writing starts with a header string and a version number so that the reader can accept
 * older layouts. The reader also accepts data with no header, in which case it rewinds and fills
 * the newer fields with defaults before reading the common body.
 */
package com.dordavia.manager;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.model.CloudAuthorizationInfo;

import app.editor.model.FadeEdge;

public class CameraConfiguration implements Parcelable {

    public final boolean enableLoop;
    public final int orientation;
    public final boolean enableHardware;
    public final double quality;
    public final RectF cropRect;
    public final int encodeSpeed;
    public final boolean autoExposure;
    public final int keyFrameInterval;
    public final boolean enableDebug;
    public final String outputPath;
    public final String tempPath;
    public final CloudAuthorizationInfo authorizationInfo;
    public final byte[] extraData;
    public final boolean enableFrameCache;
    public final String name;
    public final float fadeOutAmount;

    public final boolean denoise;
    public final boolean enableFilter;
    public final boolean enableEffect;
    public final boolean enableFlash;
    public final boolean enableAutoFocus;
    public final boolean enableTrackDetect;
    public final int videoWidth;

    public final int videoHeight;
    public final boolean muteAudio;
    public int resolution = 640;
    public int frameRate = 24;

    public final boolean mirror;
    public final float fadeInDuration;
    public final float fadeOutDuration;
    public final boolean enableVolumeBoost;

    public final int rotation;
    public final boolean enableSticker;
    public final int maxBitrate;
    public final boolean stabilize;
    public final boolean enableBeauty;

    /**
     * Mutable staging object: callers set its public fields directly or through setFade(), then
     * pass it to the CameraConfiguration constructor.
     */
    public static class CameraBuilder {
        public String name;
        public boolean muteAudio;
        public int keyFrameInterval = 0;
        public int maxBitrate = 0;
        public int rotation = 0;
        public boolean mirror = false;
        public boolean stabilize = false;
        public boolean denoise = false;
        public boolean enableBeauty = false;
        public float fadeInDuration = 0;  // 范围 [0,2]
        public float fadeOutDuration = 0; // 范围 [0,2]
        public boolean enableEffect = true;
        public boolean enableFilter = false;
        public boolean enableVolumeBoost = false;
        public boolean enableSticker = false;
        public boolean enableFrameCache = false;
        public byte[] extraData = null;
        public RectF cropRect = null;
        public boolean enableFlash = false;
        public boolean enableAutoFocus = false;
        public boolean enableTrackDetect = false;
        public int videoWidth = 0;
        public int videoHeight = 0;
        public boolean enableLoop = false;
        public int orientation = 0;
        public boolean autoExposure = true;
        public double quality = 4.0;
        public int encodeSpeed = 1;
        public int resolution = 640;
        public int frameRate = 24;
        public boolean enableHardware = true;
        public boolean enableDebug = false;
        public String outputPath = "";
        public String tempPath = "";
        public CloudAuthorizationInfo authorizationInfo = null;
        // Recorder screen options the home screen sets; the recorder screens read them.
        public boolean hideMv, hideMusic, playMusic, multiShoot, saveToAlbum, enableWatermark, enableWatermarkEnd,
                enableAlbum, enableLocalMusic, enableDraft, enableSoundEffect;
        public int uiType, minRecordTime, maxRecordTime, beautyLevel;
        public String cloudMusicUrl, cloudMusicListUrl, cloudMusicTypeUrl;

        /**
         * Clamps the duration to [0,2] and sets only the edge given: 3.5 becomes 2 and -1 becomes
         * 0. Any edge other than header or end changes nothing. Returns the builder so calls can
         * be chained.
         */
        public CameraBuilder setFade(final FadeEdge edge, float fadeDuration) {
            if (edge == FadeEdge.header) {
                this.fadeInDuration = Math.min(2, Math.max(0, fadeDuration));
            } else if (edge == FadeEdge.end) {
                this.fadeOutDuration = Math.min(2, Math.max(0, fadeDuration));
            }
            return this;
        }
    }

    /**
     * Each value is read from the builder once, so later changes to the builder do not affect this
     * object. The only thing shared is a reference to a mutable value such as extraData or
     * cropRect.
     */
    public CameraConfiguration(CameraBuilder builder) {
        enableHardware = builder.enableHardware;
        enableDebug = builder.enableDebug;
        quality = builder.quality;
        encodeSpeed = builder.encodeSpeed;
        frameRate = builder.frameRate;
        resolution = builder.resolution;
        rotation = builder.rotation;
        muteAudio = builder.muteAudio;
        mirror = builder.mirror;
        stabilize = builder.stabilize;
        denoise = builder.denoise;
        enableBeauty = builder.enableBeauty;
        enableSticker = builder.enableSticker;
        enableFrameCache = builder.enableFrameCache;
        extraData = builder.extraData;
        enableEffect = builder.enableEffect;
        enableVolumeBoost = builder.enableVolumeBoost;
        this.enableFilter = builder.enableFilter;
        this.enableFlash = builder.enableFlash;
        enableAutoFocus = builder.enableAutoFocus;

        // A negative width is stored as 0.
        this.videoWidth = Math.max(0, builder.videoWidth);
        // a non-zero height that does not exceed the width is reset to 0
        this.videoHeight = builder.videoHeight <= builder.videoWidth && builder.videoHeight != 0
                ? 0 : Math.max(0, builder.videoHeight);
        // Track detection is turned off whenever flash and auto focus are both on; otherwise the
        // builder's value is kept.
        if (enableFlash && enableAutoFocus && builder.enableTrackDetect) {
            toString();
            this.enableTrackDetect = false;
        } else {
            this.enableTrackDetect = builder.enableTrackDetect;
        }
        cropRect = builder.cropRect;
        this.maxBitrate = Math.max(0, builder.maxBitrate);
        // kept only when it is above maxBitrate or 0, else reset to 0
        this.keyFrameInterval = builder.keyFrameInterval > builder.maxBitrate || builder.keyFrameInterval == 0
                ? Math.max(0, builder.keyFrameInterval) : 0;
        this.fadeInDuration = builder.fadeInDuration;
        this.fadeOutDuration = builder.fadeOutDuration;
        // fadeOutAmount always starts equal to fadeOutDuration and is parcelled as a separate
        // value.
        fadeOutAmount = fadeOutDuration;
        enableLoop = builder.enableLoop;
        this.orientation = builder.orientation;
        this.autoExposure = builder.autoExposure;
        outputPath = builder.outputPath;
        tempPath = builder.tempPath;
        name = builder.name;
        authorizationInfo = builder.authorizationInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Always version 3 here, so the switch runs from case 3.
        int current = mCurrentVersion;
        out.writeString(sHeader);
        out.writeInt(current);
        switch (current) {
            // The cases have no break, so version 3 also writes the version 2 and 1 sections. This
            // gives the same order in which the reader checks them.
            case 3:
                out.writeByte((byte) (enableHardware ? 1 : 0));
                out.writeByte((byte) (enableDebug ? 1 : 0));
            case 2:
                out.writeString(tempPath);
            case 1:

                // writeParcelable writes a null marker for a null value, which readParcelable
                // turns back into null.
                out.writeParcelable(authorizationInfo, flags);

                // From here on is the body that every layout shares; the reader reads it whether
                // or not a header was found.
                out.writeDouble(quality);
                out.writeInt(encodeSpeed);
                out.writeInt(resolution);
                out.writeInt(frameRate);
                out.writeInt(keyFrameInterval);
                out.writeInt(maxBitrate);
                out.writeInt(rotation);
                out.writeByte((byte) (muteAudio ? 1 : 0));
                out.writeByte((byte) (mirror ? 1 : 0));
                out.writeByte((byte) (stabilize ? 1 : 0));
                out.writeByte((byte) (denoise ? 1 : 0));

                out.writeByte((byte) (enableBeauty ? 1 : 0));
                out.writeFloat(fadeOutAmount);

                out.writeFloat(fadeInDuration);
                out.writeFloat(fadeOutDuration);
                out.writeByte((byte) (enableVolumeBoost ? 1 : 0));
                out.writeByte((byte) (enableEffect ? 1 : 0));
                out.writeByte((byte) (enableFilter ? 1 : 0));
                out.writeByte((byte) (enableSticker ? 1 : 0));
                out.writeByte((byte) (enableFrameCache ? 1 : 0));

                // A null cropRect also goes through as a null marker.
                out.writeParcelable(cropRect, flags);

                out.writeByte((byte) (enableFlash ? 1 : 0));
                out.writeByte((byte) (enableTrackDetect ? 1 : 0));
                out.writeByte((byte) (enableAutoFocus ? 1 : 0));
                out.writeInt(videoWidth);
                out.writeInt(videoHeight);
                // writeByteArray records a null array as null, and createByteArray() in the reader
                // returns null for it.
                out.writeByteArray(extraData);
                out.writeInt(orientation);
                out.writeByte((byte) (autoExposure ? 1 : 0));
                out.writeByte((byte) (enableLoop ? 1 : 0));
                out.writeString(outputPath);
                out.writeString(name);
                // Version values other than 1 to 3 would write only the header and version, but
                // mCurrentVersion is fixed at 3.
                break;
        }

    }

    /**
     * Written first by writeToParcel(). If the reader does not find it, it treats the data as the
     * headerless layout.
     */
    private static final String sHeader = "181127cameraconfig";

    /**
     * The layout version written. The reader reads the enableHardware and enableDebug bytes for 3
     * and above, and tempPath for 2 and above.
     */
    private static final int mCurrentVersion = 3;

    public CameraConfiguration(Parcel in) {
        // The position is saved so that the header read can be undone when no header is present.
        int mark = in.dataPosition();
        if (sHeader.equals(in.readString())) {
            int version = in.readInt();
            if (version >= 3) {
                enableHardware = in.readByte() != 0;
                enableDebug = in.readByte() != 0;
            } else {
                // Version 1 and 2 data carry no hardware or debug bytes, so the builder's defaults
                // (true, false) are used.
                enableHardware = true;
                enableDebug = false;
            }
            if (version >= 2) {
                tempPath = in.readString();
            } else {
                tempPath = null;
            }
            // Read for every version that has a header, since the writer's case 1 writes it first.
            authorizationInfo = in.readParcelable(CloudAuthorizationInfo.class.getClassLoader());
        } else {
            // no header: rewind and read the layout without it
            enableHardware = true;
            enableDebug = false;
            tempPath = null;
            authorizationInfo = null;
            // Rewinding places the reader back at the first body value, quality.
            in.setDataPosition(mark);
        }

        // Must match the body order of writeToParcel() exactly; one field out of place shifts
        // every later value.
        quality = in.readDouble();
        encodeSpeed = in.readInt();

        resolution = in.readInt();
        frameRate = in.readInt();
        keyFrameInterval = in.readInt();
        maxBitrate = in.readInt();
        rotation = in.readInt();


        muteAudio = in.readByte() != 0;
        mirror = in.readByte() != 0;
        stabilize = in.readByte() != 0;
        denoise = in.readByte() != 0;
        enableBeauty = in.readByte() != 0;

        fadeOutAmount = in.readFloat();


        fadeInDuration = in.readFloat();
        fadeOutDuration = in.readFloat();
        enableVolumeBoost = in.readByte() != 0;
        enableEffect = in.readByte() != 0;
        enableFilter = in.readByte() != 0;
        enableSticker = in.readByte() != 0;
        enableFrameCache = in.readByte() != 0;

        // RectF's class loader is used to rebuild the crop rectangle, or null if none was written.
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        enableFlash = in.readByte() != 0;
        enableTrackDetect = in.readByte() != 0;
        enableAutoFocus = in.readByte() != 0;
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        extraData = in.createByteArray();
        orientation = in.readInt();
        autoExposure = in.readByte() != 0;
        enableLoop = in.readByte() != 0;
        outputPath = in.readString();
        name = in.readString();
    }

    /**
     * Used by Parcel.readParcelable and related calls to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<CameraConfiguration> CREATOR = new Creator<CameraConfiguration>() {
        @Override
        public CameraConfiguration createFromParcel(Parcel in) {
            return new CameraConfiguration(in);
        }

        @Override
        public CameraConfiguration[] newArray(int size) {
            return new CameraConfiguration[size];
        }
    };
}
