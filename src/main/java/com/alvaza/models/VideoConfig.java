/*
 * Describes the target video output: codec settings, canvas size, aspect ratio, frame rate,
 * bitrate, key-frame interval and hardware codec switches, on top of the audio settings it
 * inherits. Nearly every getter and setter forwards to one VideoEncodeConfig created in the
 * constructor, and most setters return this so calls can be chained. Size and aspect ratio are
 * tied together through the aspectRatio field. A fixed ratio set through setAspectRatio is kept
 * until setVideoSize is given a positive width and height, which clears the ratio so
 * getAspectRatio works it out from the stored size.
 */
package com.alvaza.models;

import com.alvaza.AlvaZa;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;
import com.alvaza.utils.config.ConfigDefaults;

/**
 * 视频标准格式（编码格式，以及分辨率）
 */
public class VideoConfig extends AudioConfig {

    /**
     * Plain flag that only isCalcSquareSize and setCalcSquareSize read and write here.
     */
    public boolean calcSquareSize = false;
    /**
     * A value of -1 means the ratio comes from the encode config's width/height, and a value of
     * zero or more is a fixed ratio. The constructor leaves it at 0.
     */
    public float aspectRatio = -1;
    /**
     * 视频描述
     */
    public String videoDescription;
    /**
     * Backing config for most accessors. getVideoConfiguration hands out this same instance, so
     * changes made through it are seen by this object's getters.
     */
    public VideoEncodeConfig videoEncodeConfig;

    /**
     * 视频编码配置
     */
    public VideoConfig() {
        // The defaults are applied before the decoder flag so that the force-software check, and
        // not the defaults, decides hardware decoding.
        videoEncodeConfig = new VideoEncodeConfig();
        ConfigDefaults.apply(videoEncodeConfig);
        videoEncodeConfig.enableHWDecoder(!AlvaZa.isForceSWDecoder());
        // Runs setAspectRatio(640, 0), which stores ratio 0 and a width of 640 with height 0
        // through the unclamped branch of setVideoSize.
        setAspectRatio(0);
    }

    /**
     * @param enablePreprocess 是否启用预处理
     */
    public VideoConfig(boolean enablePreprocess) {
        // Runs the full default setup first, so only the preprocess flag differs from a plain new
        // VideoConfig().
        this();
        videoEncodeConfig.enablePreprocess(enablePreprocess);
    }

    /**
     * 是否允许硬解码
     *
     * @param enableHW 是否允许
     * @return VideoConfig
     */
    public VideoConfig enableHWDecoder(boolean enableHW) {
        videoEncodeConfig.enableHWDecoder(enableHW);
        return this;
    }

    /**
     * 是否允许硬编码
     *
     * @param enableHW 是否允许
     * @return VideoConfig
     */
    public VideoConfig enableHWEncoder(boolean enableHW) {
        videoEncodeConfig.enableHWEncoder(enableHW);
        return this;
    }

    /**
     * 视频纵横比
     */
    public float getAspectRatio() {
        // When the size is incomplete, a derived ratio (-1) is turned into 0 so the return below
        // never divides by a zero or negative height.
        if (videoEncodeConfig.getVideoWidth() <= 0 || videoEncodeConfig.getVideoHeight() <= 0) {
            if (aspectRatio < 0) {
                aspectRatio = 0;
            }
        }
        // Example: after setVideoSize(1280, 720) the field is -1, so this returns 1280 / 720f ≈
        // 1.778. After setAspectRatio(1.5f) it returns 1.5 whatever the size is.
        return aspectRatio >= 0 ? aspectRatio : (videoEncodeConfig.getVideoWidth() / (float) videoEncodeConfig.getVideoHeight());
    }

    public int getBackgroundColor() {
        return videoEncodeConfig.getBackgroundColor();
    }

    /**
     * 关键帧时间间隔
     */
    public int getKeyFrameTime() {
        return videoEncodeConfig.getKeyFrameTime();
    }

    public VideoEncodeConfig getVideoConfiguration() {
        return videoEncodeConfig;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public int getVideoEncodingBitRate() {
        return videoEncodeConfig.getVideoEncodingBitRate();
    }

    public int getVideoFrameRate() {
        return videoEncodeConfig.getVideoFrameRate();
    }

    public int getVideoHeight() {
        return videoEncodeConfig.getVideoHeight();
    }

    /**
     * 得到视频宽
     */
    public int getVideoWidth() {
        return videoEncodeConfig.getVideoWidth();
    }

    /**
     * 是否计算方形尺寸
     */
    public boolean isCalcSquareSize() {
        return calcSquareSize;
    }

    /**
     * 是否允许硬解码
     */
    public boolean isEnableHWDecoder() {
        return videoEncodeConfig.HWDecoderEnabled();
    }

    /**
     * 是否允许硬编码
     */
    public boolean isEnableHWEncoder() {
        return videoEncodeConfig.HWEncoderEnabled();
    }

    public boolean isOptimizeForNet() {
        return videoEncodeConfig.isOptimizeForNet();
    }

    /**
     * 设置输出视频的画板比例（width/height），小于0时不生效
     *
     * @param width       视频宽，最小176
     * @param aspectRatio 纵横比
     * @return VideoConfig
     */
    public VideoConfig setAspectRatio(int width, float aspectRatio) {
        // A negative ratio is ignored completely and the size is left as it was.
        if (aspectRatio >= 0) {
            this.aspectRatio = aspectRatio;
            // The width is only raised to at least 176 and never capped, because height 0 sends
            // setVideoSize down its unclamped branch, which also keeps the ratio just stored.
            // Example: (100, 1.5f) stores width 176, height 0 and ratio 1.5.
            width = Math.max(width, 176);
            setVideoSize(width, 0);
        }
        return this;
    }

    /**
     * 以宽640设置输出视频的画板比例
     *
     * @param aspectRatio 纵横比
     * @return VideoConfig
     */
    public VideoConfig setAspectRatio(float aspectRatio) {
        // Any ratio of 0 or more resets the width to 640 and the height to 0.
        return setAspectRatio(640, aspectRatio);
    }

    public void setBackgroundColor(int color) {
        videoEncodeConfig.setBackgroundColor(color);
    }

    /**
     * 设置是否计算方形尺寸
     *
     * @param calcSquareSize 默认为false
     * @return VideoConfig
     */
    @Deprecated
    public VideoConfig setCalcSquareSize(boolean calcSquareSize) {
        // Only stores the flag and returns this.
        this.calcSquareSize = calcSquareSize;
        return this;
    }

    /**
     * 设置关键帧时间间隔
     *
     * @param keyframe 关键帧时间间隔
     * @return VideoConfig
     */
    public VideoConfig setKeyFrameTime(int keyframe) {
        videoEncodeConfig.setKeyFrameTime(keyframe);
        return this;
    }

    /**
     * 是否针对网络优化输出
     *
     * @param value 是否优化
     * @return VideoConfig
     */
    public VideoConfig setOptimizeForNet(boolean value) {
        this.videoEncodeConfig.setOptimizeForNet(value);
        return this;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    /**
     * 设置视频的码率
     *
     * @param bitrate 码率
     * @return VideoConfig
     */
    public VideoConfig setVideoEncodingBitRate(int bitrate) {
        videoEncodeConfig.setVideoEncodingBitRate(bitrate);
        return this;
    }

    /**
     * frame per second
     *
     * @param fps Frames per second
     * @return VideoConfig
     */
    public VideoConfig setVideoFrameRate(int fps) {
        videoEncodeConfig.setVideoFrameRate(fps);
        return this;
    }

    /**
     * 设置输出视频的宽高，宽高均大于0时限制在[176,3840]并取消纵横比设置
     *
     * @param width  画板宽，单位像素
     * @param height 画板高，单位像素
     * @return VideoConfig
     */
    public VideoConfig setVideoSize(int width, int height) {
        // Both sides must be positive before clamping. Example: (100, 5000) becomes (176, 3840).
        if (width > 0 && height > 0) {
            width = Math.max(176, Math.min(3840, width));
            height = Math.max(176, Math.min(3840, height));
            videoEncodeConfig.setVideoSize(width, height);
            // An explicit size replaces any fixed ratio, so getAspectRatio works the ratio out
            // from width/height again.
            aspectRatio = -1;
        } else {
            // Zero or negative values are passed through unclamped and the current ratio is kept,
            // which is the path setAspectRatio relies on.
            videoEncodeConfig.setVideoSize(width, height);
        }
        return this;
    }

    @Override
    public String toString() {
        // Adds the encode config and the inherited audio configuration to the parent's text.
        return super.toString() + "video:" + videoEncodeConfig
                + ",audio:" + getAudioConfiguration();
    }
}
