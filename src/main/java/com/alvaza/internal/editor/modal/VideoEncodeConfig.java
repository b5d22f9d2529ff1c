/*
 * Holds video export settings in a 25-slot int array read and written by index, and
 * getConfiguration hands over the whole array. The default constructor fills in base values. When
 * EditorUtils.hasJellyBeanMR2() is true, it also raises frame rate and bitrate and switches
 * hardware coding on. getProfileConfig overwrites size, bitrate and frame rate for a quality
 * preset. correctConfiguration clamps size, bitrate and frame rate to the instance limits, and
 * slot 12 packs the encoder type and the hardware-encoder state into one int.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Color;

import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.internal.editor.util.EditorUtils;

/**
 * 主要作用是记录视频导出配置
 * <u>params</u>:<br>
 * maxResolution:480 <br>
 * maxbitrate:524288<br>
 * maxframerate:30 <br>
 * <u>profile</u>: <br>
 * PROFILE_LOW_QUALITY : 320x240<br>
 * PROFILE_MEDIUM_QUALITY : 480x320 / 480x360<br>
 * PROFILE_HIGH_QUALITY : 640x480<br>
 *
 * @see #CODER_TYPE_H264
 * @see #CODER_TYPE_MPEG4_VISUAL
 */
public class VideoEncodeConfig {

    /**
     * Slots used here: 1-2 profile size, 3 bitrate, 4 frame rate, 5-6 video size, 7-8 preview
     * size, 9 rotation, 10 duration in ms, 11 audio, 12 encoder type and hardware flag, 13
     * hardware decoder, 14 max input buffer, 15 gif repeat, 16 key frame time, 17 net optimize, 18
     * quality, 19 background, 20 preprocess, 21-22 profile and level.
     */
    public int[] configuration = new int[25];

    public static final int PROFILE_LOW_QUALITY = 0;
    public static final int PROFILE_MEDIUM_QUALITY = 1;
    public static final int PROFILE_HIGH_QUALITY = 2;

    public static final int CODER_TYPE_H264 = 0;
    public static final int CODER_TYPE_MPEG4_VISUAL = 1;
    public static final int CODER_TYPE_H265 = 2;

    /**
     * These limits are enforced only by correctConfiguration; the setters store any value.
     */
    public final int maxResolution = 480;
    public final int maxBitRate = 512 * 1024;
    public final int maxFrameRate = 30;

    public VideoEncodeConfig() {
        setDefaultConfiguration();
    }

    public VideoEncodeConfig(int[] cfg) {
        System.arraycopy(cfg, 0, configuration, 0, cfg.length);
    }

    private void setProfileSize(int width, int height) {
        configuration[1] = width;
        configuration[2] = height;
    }

    public static VideoEncodeConfig getProfileConfig(int quality, boolean isLandscape) {
        VideoEncodeConfig hw = new VideoEncodeConfig();
        // Defaults are applied a second time here. A quality outside the three presets returns
        // them unchanged, hardware settings included.
        hw.setDefaultConfiguration();
        if (quality == PROFILE_LOW_QUALITY) {
            hw.setVideoEncodingBitRate(524288);
            hw.setVideoFrameRate(24);
            hw.setVideoSize(320, 240);
            hw.setPreviewVideoSize(320, 240);
            hw.setProfileSize(320, 240);

        } else if (quality == PROFILE_MEDIUM_QUALITY) {
            hw.setVideoEncodingBitRate(524288);
            hw.setVideoFrameRate(24);
            // Medium is 480x320 when landscape and 480x360 otherwise, applied alike to the video,
            // preview and profile sizes.
            hw.setVideoSize(480, isLandscape ? 320 : 360);
            hw.setPreviewVideoSize(480, isLandscape ? 320 : 360);
            hw.setProfileSize(480, isLandscape ? 320 : 360);

        } else if (quality == PROFILE_HIGH_QUALITY) {
            hw.setVideoEncodingBitRate(2048 * 1024);
            hw.setVideoFrameRate(30);
            hw.setVideoSize(640, 480);
            hw.setPreviewVideoSize(640, 480);
            hw.setProfileSize(640, 480);
        }
        return hw;
    }

    /**
     * whether the hardware decoder is enabled
     *
     * @see #enableHWDecoder(boolean)
     */
    public boolean HWDecoderEnabled() {
        return configuration[13] == 1;
    }

    /**
     * whether the hardware encoder is enabled
     *
     * @see #enableHWEncoder(boolean)
     */

    public boolean HWEncoderEnabled() {
        // Only bit 0 of slot 12 is the encoder flag; the bits above it hold the encoder type.
        return ((configuration[12] & 1) == 1);
    }

    /**
     * calculate max input buffer size
     *
     * @param baseBufferSize used when the video size is not set
     */
    public void calcMaxInputBufferSize(int baseBufferSize) {
        // For example, 640x360 gives 230400 pixels and a buffer of 172800; a zero width or height
        // falls back to baseBufferSize.
        int maxInput = getVideoWidth() * getVideoHeight();
        if (maxInput > 0) {
            setVideoMaxInputBufferSize((3 * maxInput) / 4);
        } else {
            setVideoMaxInputBufferSize(baseBufferSize);
        }
    }

    /**
     * correct the configuration
     * 1.码率最大512Kbps
     * 2.帧率最大30fps
     * 3.分辨率最大480P
     * 4.preview分辨率要保证输出与预览比例一致
     */
    public void correctConfiguration() {
        // The preview size is preferred, and the video size is used only where a preview dimension
        // is zero.
        int out_width = configuration[7] > 0 ? configuration[7] : configuration[5];
        int out_height = configuration[8] > 0 ? configuration[8] : configuration[6];
        int max_size = Math.max(out_width, out_height);
        if (max_size > maxResolution) {
            float ratio = (float) out_width / (float) out_height;
            int dw, dh;//确保宽高是2的余数
            // The long side becomes 480 and the other side follows the ratio, bumped up to the
            // next even number if odd. 1280x720 gives dw = 480 and dh = round(270.0) = 270, which
            // is bumped to 272; 720x1280 gives 272x480.
            if (out_width >= out_height) {
                dw = maxResolution;
                dh = Math.round(dw / ratio);
                if (dh % 2 > 0) {
                    dh += 1;
                }
            } else {
                dh = maxResolution;
                dw = Math.round(dh * ratio);
                if (dw % 2 > 0) {
                    dw += 1;
                }
            }
            // The corrected size is written to both the video and the preview slots, so the two
            // keep the same ratio.
            configuration[7] = configuration[5] = dw;
            configuration[8] = configuration[6] = dh;
        }
        // A bitrate above 524288 or a frame rate above 30 is lowered to that limit, so the
        // 4,000,000 default bitrate becomes 524288.
        if (getVideoEncodingBitRate() > maxBitRate) {
            setVideoEncodingBitRate(maxBitRate);
        }
        if (getVideoFrameRate() > maxFrameRate) {
            setVideoFrameRate(maxFrameRate);
        }
    }

    public void enableHWDecoder(boolean open) {
        if (open) {
            configuration[13] = 1;
        } else {
            configuration[13] = 0;
        }
    }

    public void enableHWEncoder(boolean open) {
        // Keeps the current encoder type in the upper bits; type H265 (2) with open true stores
        // 2<<1|1 = 5.
        int type = getEncoderType();
        int state = open ? 1 : 0;
        configuration[12] = type << 1 | state;
    }

    public void enablePreprocess(boolean enable) {
        configuration[20] = enable ? 1 : 0;
    }

    public boolean equals(VideoEncodeConfig cfg) {
        // Compares only width, height, frame rate and rotation, ignoring bitrate and the other
        // slots; a null argument throws.
        return getVideoWidth() == cfg.getVideoWidth() &&
                getVideoHeight() == cfg.getVideoHeight() &&
                getVideoFrameRate() == cfg.getVideoFrameRate() &&
                getVideoRotate() == cfg.getVideoRotate();
    }

    public int getBackgroundColor() {
        return configuration[19];
    }

    public int[] getConfiguration() {
        return configuration;
    }

    /**
     * @return {@link #CODER_TYPE_H264} {@link #CODER_TYPE_MPEG4_VISUAL},{@link #CODER_TYPE_H265}
     */
    public int getEncoderType() {
        // Drops the hardware flag bit, so a stored 5 gives 2, which is CODER_TYPE_H265.
        return configuration[12] >> 1;
    }

    /**
     * 获取导出画面质量
     *
     * @return 返回当前导出画面质量
     */
    public int getExportQuality() {
        return configuration[18];
    }

    public int getKeyFrameTime() {
        return configuration[16];
    }

    public boolean getPreprocessEnabled() {
        return configuration[20] == 1;
    }

    public float getPreviewAspectRatio() {
        int nWidth = configuration[7];
        int nHeight = configuration[8];
        // A zero preview height yields 0 instead of dividing.
        if (nHeight == 0) {
            return 0;
        }
        return (float) nWidth / nHeight;
    }

    public int getVideoEncodingBitRate() {
        return configuration[3];
    }

    public int getVideoFrameRate() {
        return configuration[4];
    }

    public int getVideoHeight() {
        return configuration[6];
    }

    /**
     * Get video rotate.
     *
     * @see #setVideoRotate(int)
     */

    public int getVideoRotate() {
        return configuration[9];
    }

    public int getVideoWidth() {
        return configuration[5];
    }

    public boolean hasAudio() {
        return configuration[11] == 1;
    }

    public boolean isOptimizeForNet() {
        return configuration[17] == 1;
    }

    public void setBackgroundColor(int color) {
        configuration[19] = color;
    }

    public void setDefaultConfiguration() {
        setVideoEncodingBitRate(1024 * 1024);
        setVideoFrameRate(15);
        setVideoSize(640, 360);
        setPreviewVideoSize(640, 360);
        setProfileSize(640, 360);
        setKeyFrameTime(1);
        // This block overwrites the frame rate and bitrate set above. enableHWEncoder reads the
        // type from slot 12, which is still 0 (H264) on a new object.
        if (EditorUtils.hasJellyBeanMR2()) {
            setVideoFrameRate(30);
            enableHWDecoder(true);
            enableHWEncoder(true);
            setVideoEncodingBitRate(4 * 1000 * 1000);
        }
        setBackgroundColor(Color.BLACK);
        enablePreprocess(true);
    }

    public void setDuration(int durationMs) {
        configuration[10] = durationMs;
    }

    /**
     * set the video encoder's profile and level
     */
    public void setEncoderProfileLevel(int profile, int level) {
        configuration[21] = profile;
        configuration[22] = level;
    }

    /**
     * set the encoder type
     * <u>params</u> :<br>
     * type : 0 h264,1 mpeg4 visual,2 hw_h265<br>
     * if return false,set failed.
     *
     * @see #CODER_TYPE_H264
     * @see #CODER_TYPE_H265
     * @see #CODER_TYPE_MPEG4_VISUAL
     */
    public boolean setEncoderType(int type) {
        // A type outside 0..2 leaves slot 12 untouched; a valid type keeps the current hardware
        // bit.
        if (type < CODER_TYPE_H264 || type > CODER_TYPE_H265) {
            return false;
        } else {
            configuration[12] = type << 1 | (HWEncoderEnabled() ? 1 : 0);
            return true;
        }
    }

    /**
     * 设置导出画面质量 取值范围0-100
     */
    public void setExportQuality(int quality) {
        // For example, 150 becomes 100 and -5 becomes 0.
        quality = Math.max(0, Math.min(100, quality));
        configuration[18] = quality;
    }

    /**
     * 单独设置压缩gif自动循环播放
     */
    public void setGifAutoRepeat(boolean isAutoRepeat) {
        configuration[15] = isAutoRepeat ? 1 : 0;
    }

    public void setHasAudio(boolean isHas) {
        configuration[11] = isHas ? 1 : 0;
    }

    /**
     * key frame frequency
     */

    public void setKeyFrameTime(int val) {
        // Positive values are stored as given. 0 is stored only when
        // DeviceSupportUtils.checkSupportAllKeyFrame() is true, and 1 is stored otherwise.
        // Negative values are ignored.
        if (val > 0) {
            configuration[16] = val;
        } else if (val == 0) {
            configuration[16] = DeviceSupportUtils.checkSupportAllKeyFrame() ? val : 1;
        }
    }


    public void setOptimizeForNet(boolean isOptimize) {
        configuration[17] = isOptimize ? 1 : 0;
    }

    public void setPreviewVideoSize(int width, int height) {
        configuration[7] = width;
        configuration[8] = height;
    }

    /**
     * @param bitRate video encoder' bitrate,unit:{@code bit/s}
     */
    public void setVideoEncodingBitRate(int bitRate) {
        configuration[3] = bitRate;
    }

    /**
     * @param frameRate video encoder's frame rate,unit: 1/s
     */
    public void setVideoFrameRate(int frameRate) {
        configuration[4] = frameRate;
    }

    public void setVideoMaxInputBufferSize(int size) {
        configuration[14] = size;
    }

    public void setVideoRotate(int rotate) {
        configuration[9] = rotate;
    }

    public void setVideoSize(int width, int height) {
        configuration[5] = width;
        configuration[6] = height;
    }

    @Override
    public String toString() {
        return String.format("vw:%d,vh:%d,bitrate:%d,frame rate:%d", getVideoWidth(),
                getVideoHeight(), getVideoEncodingBitRate(), getVideoFrameRate());
    }
}
