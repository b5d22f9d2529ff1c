/*
 * Stores every video setting in one 15-slot int array addressed by the index constants, so the
 * whole set can be handed over, copied or compared as an array. setIs4G fills a default profile,
 * and the default constructor applies its non-4G branch. The other setters each write single
 * slots. Preview and output sizes read as the encode size until they are set to a positive value.
 */
package com.alvaza.recorder.config;

import com.alvaza.recorder.RecorderManager;

import java.util.Arrays;

/**
 * Video settings of the recorder, kept in the int array handed to the native encoder and renderer:
 * video (encode) size, preview size, output size, view size, bitrate, frame rate, key-frame time,
 * front camera, 4G profile and the maximum preview size.
 */
public class VideoEncodeConfig {
    /**
     * Slot indices into configuration; they fix the array layout, so renumbering changes what
     * every user of the array reads.
     */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    public static final int BITRATE = 2;
    public static final int FRAME_RATE = 3;
    public static final int KEY_FRAME_TIME = 4;
    public static final int PREVIEW_WIDTH = 5;
    public static final int PREVIEW_HEIGHT = 6;
    public static final int OUTPUT_WIDTH = 7;
    public static final int OUTPUT_HEIGHT = 8;
    public static final int VIEW_WIDTH = 9;
    public static final int VIEW_HEIGHT = 10;
    public static final int FRONT_FACING = 11;
    public static final int IS_4G = 12;
    public static final int MAX_WIDTH = 13;
    public static final int MAX_HEIGHT = 14;

    /**
     * Length 15 covers indices WIDTH through MAX_HEIGHT.
     */
    public int[] configuration = new int[15];

    public VideoEncodeConfig() {
        // Result: 1280x720, 25 fps, 1,500,000 bps, key frame 3, max 1280x720, IS_4G 0; the other
        // slots stay 0.
        setIs4G(false);
    }

    public VideoEncodeConfig(int[] cfg) {
        // Copies only the overlapping prefix: a longer cfg is truncated and a shorter one leaves
        // the rest 0; no default profile is applied.
        System.arraycopy(cfg, 0, configuration, 0, Math.min(cfg.length, configuration.length));
    }

    public int[] getConfiguration() {
        // Returns a copy, so callers cannot change this config through the returned array.
        return configuration.clone();
    }

    public boolean isSameAs(VideoEncodeConfig other) {
        // Compares all 15 slots; null gives false.
        return other != null && Arrays.equals(configuration, other.configuration);
    }

    /**
     * Default profile: 640x480 at 15 fps and 400 kbps on a 4G network, 1280x720 at 25 fps and
     * 1.5 Mbps otherwise; a key frame every 3 s.
     */
    public void setIs4G(boolean is4G) {
        // Overwrites size, frame rate, bitrate, key-frame time and max size, so call it before
        // setting custom values or they are lost.
        configuration[IS_4G] = is4G ? 1 : 0;
        if (is4G) {
            setSize(640, 480);
            setFrameRate(15);
            setBitrate(400 * 1000);
        } else {
            setSize(1280, 720);
            setFrameRate(25);
            setBitrate(1500 * 1000);
        }
        // Key-frame time and maximum size are the same for both profiles.
        setKeyFrameTime(3);
        setMaxSize(1280, 720);
    }

    public void setSize(int width, int height) {
        configuration[WIDTH] = width;
        configuration[HEIGHT] = height;
    }

    public void setVideoSize(int width, int height, boolean swap) {
        // Example: (1280, 720, true) stores width 720 and height 1280.
        if (swap) {
            setSize(height, width);
        } else {
            setSize(width, height);
        }
    }

    public int getWidth() {
        return configuration[WIDTH];
    }

    public int getHeight() {
        return configuration[HEIGHT];
    }

    public void setMaxSize(int width, int height) {
        configuration[MAX_WIDTH] = width;
        configuration[MAX_HEIGHT] = height;
    }

    public void setPreviewSize(int width, int height) {
        configuration[PREVIEW_WIDTH] = width;
        configuration[PREVIEW_HEIGHT] = height;
    }

    /**
     * The preview size; the video size while none was set.
     */
    public int getPreviewWidth() {
        // 0 or negative counts as unset; for example, preview width 0 with width 1280 gives 1280.
        return configuration[PREVIEW_WIDTH] > 0 ? configuration[PREVIEW_WIDTH] : getWidth();
    }

    public int getPreviewHeight() {
        return configuration[PREVIEW_HEIGHT] > 0 ? configuration[PREVIEW_HEIGHT] : getHeight();
    }

    public RecorderManager.IntPair getPreviewSize() {
        return new RecorderManager.IntPair(getPreviewWidth(), getPreviewHeight());
    }

    public void setOutputSize(int width, int height) {
        configuration[OUTPUT_WIDTH] = width;
        configuration[OUTPUT_HEIGHT] = height;
    }

    /**
     * The output size; the video size while none was set.
     */
    public int getOutputWidth() {
        // Same fallback as preview: a non-positive value means the encode size is used.
        return configuration[OUTPUT_WIDTH] > 0 ? configuration[OUTPUT_WIDTH] : getWidth();
    }

    public int getOutputHeight() {
        return configuration[OUTPUT_HEIGHT] > 0 ? configuration[OUTPUT_HEIGHT] : getHeight();
    }

    public void setViewSize(int width, int height) {
        configuration[VIEW_WIDTH] = width;
        configuration[VIEW_HEIGHT] = height;
    }

    public void setFrameRate(int frameRate) {
        configuration[FRAME_RATE] = frameRate;
    }

    public int getFrameRate() {
        return configuration[FRAME_RATE];
    }

    public void setBitrate(int bitrate) {
        configuration[BITRATE] = bitrate;
    }

    public int getBitrate() {
        return configuration[BITRATE];
    }

    public void setKeyFrameTime(int seconds) {
        configuration[KEY_FRAME_TIME] = seconds;
    }

    public int getKeyFrameTime() {
        return configuration[KEY_FRAME_TIME];
    }

    public void setFrontFacing(boolean front) {
        // Stored as 1 or 0; isFrontFacing treats any nonzero value as true.
        configuration[FRONT_FACING] = front ? 1 : 0;
    }

    public boolean isFrontFacing() {
        return configuration[FRONT_FACING] != 0;
    }
}
