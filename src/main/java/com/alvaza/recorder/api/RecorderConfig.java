/*
 * Holds the recording options in one serializable object: audio and video encoder settings plus
 * camera, beautify, layering and buffering flags. Both constructors run setDefault, which
 * overwrites most field initializers and builds fresh audio and video encoder configs on every
 * call. Most setters return the object for chaining. copyFrom pulls another instance's values into
 * this one and creates new encoder configs only when they differ.
 */
package com.alvaza.recorder.api;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.recorder.config.VideoEncodeConfig;

import java.io.Serializable;

/**
 * 配置类
 */
public class RecorderConfig implements Serializable {
	/**
	 * Replaced by a fresh object on every setDefault call, and by copyFrom when the source
	 * differs, so references to the old object held elsewhere no longer reach this config.
	 */
	public AudioEncodeConfig audioConfig;
	public VideoEncodeConfig videoConfig;
	/**
	 * 云视讯源
	 */
	public String sourceRtspUrl;
	/**
	 * 缓存时间
	 */
	public int bufferTime = 3 * 1000;
	/**
	 *前置，后置摄像头
	 */
	public boolean enableFront = true;
	/**
	 * 美颜水平
	 */
	public int beautifyLevel = 3;

	/**
	 * Reset by setDefault to the result of CoreUtils.hasJELLY_BEAN_MR2().
	 */
	public boolean enableHW = true;

	public boolean enableBeautify = true;

	public boolean enableLowBeautify = false;

	public boolean enableLowPreview = false;
	/**
	 * 前置镜像
	 */
	public boolean enableFrontMirror = false;

	public boolean enableRecordingHint = false;

	public boolean enableAutoFocus = false;

	public boolean enableAutoFocusRecording = false;

	public boolean zOrderOnTop = true;

	public boolean zOrderMediaOverlay = true;

	/**
	 * Starts false here, but both constructors call setDefault, which sets it to true, so a new
	 * config has stabilization on.
	 */
	public boolean toggleVideoStabilization = false;

	/**
	 * Not touched by setDefault, so a reset keeps the last value; copyFrom does carry it over.
	 */
	public int exposureCompensation = 0; //曝光补偿
	
	/**
	 * Same as RecorderConfig(false); the flag only reaches VideoEncodeConfig.setIs4G, and every
	 * other default is fixed regardless of it.
	 */
	public RecorderConfig() {
		this(false);
	}

	public RecorderConfig(boolean pIsDefault) {
		setDefault(pIsDefault);
	}

	/**
	 * 恢复默认配置
	 * 
	 * @return
	 */
	public RecorderConfig setDefault(boolean pIsDefault) {
		// Each call discards the previous encoder configs and builds new ones, so settings made on
		// them earlier, such as a custom video size, are lost.
		audioConfig = new AudioEncodeConfig();
		audioConfig.setDefaultConfiguration();
		// The audio defaults are 44100 Hz input, 16 bits per sample, bitrate 65536 and one
		// channel. They are applied after setDefaultConfiguration, so they override its values.
		audioConfig.setInSamplerate(44100);
		audioConfig.setBitPerSample(16);
		audioConfig.setBitrate(65536);
		audioConfig.setNumChannels(1);
		bufferTime = 3 * 1000;
		enableFront = true;
		beautifyLevel = 3;
		videoConfig = new VideoEncodeConfig();
		videoConfig.setIs4G(pIsDefault);
		enableHW = CoreUtils.hasJELLY_BEAN_MR2();
		enableBeautify = true;
		enableLowBeautify = false;
		enableFront = true;
		enableLowPreview = false;
		enableRecordingHint = false;
		enableAutoFocus = false;
		enableAutoFocusRecording = false;
		zOrderOnTop = true;
		zOrderMediaOverlay = true;
		toggleVideoStabilization = true;
		// enableFrontMirror, exposureCompensation and sourceRtspUrl are not reset here and keep
		// whatever they held.
		return this;
	}

	public RecorderConfig setAudioEncodingParameters(int nChannels,
			int nInSamplerate, int nBitPerSample) {
		// Skipped silently when audioConfig is null, but the call still returns this.
		if (audioConfig != null) {
			audioConfig.setNumChannels(nChannels);
			audioConfig.setInSamplerate(nInSamplerate);
			audioConfig.setBitrate(nBitPerSample);
		}
		return this;
	}

	/**
	 * 设置美颜水平
	 * 
	 * @param pBeautifyLevel
	 *            默认3
	 * @return
	 */
	public RecorderConfig setBeauitifyLevel(int pBeautifyLevel) {
		beautifyLevel = pBeautifyLevel;
		return this;

	}

	/**
	 * 设置视频尺寸
	 * 
	 * @param nVideoWidth
	 * @param nVideoHeight
	 * @return
	 */
	public RecorderConfig setVideoSize(int nVideoWidth, int nVideoHeight) {
		// Writes through videoConfig, so it throws NullPointerException if setVideoConfig was
		// given null. The same holds for the key frame, bitrate and frame rate setters and for
		// getKeyFrameTime.
		videoConfig.setSize(nVideoWidth, nVideoHeight);
		return this;
	}

	/**
	 * 设置前置镜像
	 * 
	 * @param pEnable
	 * @return
	 */
	public RecorderConfig setEnableFrontMirror(boolean pEnable) {
		enableFrontMirror = pEnable;
		return this;
	}

	public RecorderConfig setKeyFrameTime(int pKFI) {
		videoConfig.setKeyFrameTime(pKFI);
		return this;
	}

	public RecorderConfig setVideoBitrate(int pVideoBitrate) {
		videoConfig.setBitrate(pVideoBitrate);
		return this;
	}

	public RecorderConfig setVideoFrameRate(int framerate) {
		videoConfig.setFrameRate(framerate);
		return this;
	}

	public RecorderConfig setEnableFront(boolean pEnable) {
		enableFront = pEnable;
		return this;
	}

	public RecorderConfig setEnableHW(boolean pEnable) {
		enableHW = pEnable ;
		return this;
	}

	public RecorderConfig setEnableBeautify(boolean pEnable) {
		enableBeautify = pEnable;
		return this;
	}

	public RecorderConfig setEnableLowBeautify(boolean enableLowBeautify) {
		this.enableLowBeautify = enableLowBeautify;
		return this;
	}

	public RecorderConfig setEnableLowPreview(boolean enableLowPreview) {
		this.enableLowPreview = enableLowPreview;
		return this;
	}

	public RecorderConfig setEnableRecordingHint(boolean enableRecordingHint) {
		this.enableRecordingHint = enableRecordingHint;
		return this;
	}

	public RecorderConfig setEnableAutoFocus(boolean enableAutoFocus) {
		this.enableAutoFocus = enableAutoFocus;
		return this;
	}

	public RecorderConfig setEnableAutoFocusRecording(boolean enableAutoFocusRecording) {
		this.enableAutoFocusRecording = enableAutoFocusRecording;
		return this;
	}

	public RecorderConfig setZOrderOnTop(boolean zOrderOnTop) {
		this.zOrderOnTop = zOrderOnTop;
		return this;
	}

	public RecorderConfig setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
		this.zOrderMediaOverlay = zOrderMediaOverlay;
		return this;
	}

	public RecorderConfig setToggleVideoStabilization(boolean toggleVideoStabilization) {
		this.toggleVideoStabilization = toggleVideoStabilization;
		return this;
	}

	public boolean isEnableAutoFocus() {
		return enableAutoFocus;
	}

	public boolean isEnableAutoFocusRecording() {
		return enableAutoFocusRecording;
	}

	public boolean getZOrderOnTop() {
		return zOrderOnTop;
	}

	public boolean getZOrderMediaOverlay() {
		return zOrderMediaOverlay;
	}

	public boolean isToggleVideoStabilization() {
		return toggleVideoStabilization;
	}

	public boolean isEnableLowPreview() {
		return enableLowPreview;
	}

	public boolean isEnableLowBeautify() {
		return enableLowBeautify;
	}

	public boolean isEnableRecordingHint() {
		return enableRecordingHint;
	}

	public boolean isEnableFront() {
		return enableFront;
	}

	public boolean isEnableHW() {
		return enableHW;
	}

	public boolean isEnableFrontMirror() {
		return enableFrontMirror;
	}

	public boolean isEnableBeautify() {
		return enableBeautify;
	}

	public AudioEncodeConfig getAudioConfig() {
		return audioConfig;
	}

	public int getBeautifyLevel() {
		return beautifyLevel;
	}

	public int getExposureCompensation() {
		return exposureCompensation;
	}

	public RecorderConfig setExposureCompensation(int exposureCompensation) {
		this.exposureCompensation = exposureCompensation;
		return this;
	}

	public int getKeyFrameTime() {

		return videoConfig.getKeyFrameTime();
	}

	public String getSourceRTSPUrl() {
		// Returns an empty string rather than null when no source is set.
		return sourceRtspUrl == null ? "" : sourceRtspUrl;
	}

	public VideoEncodeConfig getVideoConfig() {
		return videoConfig;
	}

	/**
	 * Stores the given object itself, so later changes to it show up in this config.
	 */
	public RecorderConfig setVideoConfig(VideoEncodeConfig pConf) {
		videoConfig = pConf;
		return this;
	}

	/**
	 * 获取缓存时间 <=0不生效
	 * 
	 * @return ms
	 */
	public int getBufferTime() {
		return bufferTime;
	}

	/**
	 * 默认3000ms
	 * 
	 * @param bufferTime
	 *            ms
	 */
	public void setBufferTime(int bufferTime) {
		// Zero or negative values are ignored and the previous time stays; for example,
		// setBufferTime(0) after a reset leaves 3000 ms.
		if (bufferTime > 0) {
			this.bufferTime = bufferTime;
		}
	}

	/**
	 * 复制配置
	 *
	 * @param config
	 */
	public void copyFrom(RecorderConfig config) {
		// config must not be null, as its fields are read at once. The audio config is rebuilt
		// from the source's configuration only when equals reports a difference, so an equal one
		// keeps this instance's object.
		if (config.audioConfig != null) {
			if (!config.audioConfig.equals(this.audioConfig)) {
				this.audioConfig = new AudioEncodeConfig(
						config.audioConfig.getConfiguration());
			}
		}

		// Video follows the same rule, using isSameAs; a null source config leaves this one's
		// encoder config unchanged.
		if (config.videoConfig != null) {
			if (!config.videoConfig.isSameAs(this.videoConfig)) {
				this.videoConfig = new VideoEncodeConfig(config.videoConfig.getConfiguration());
			}
		}

		this.enableHW = config.isEnableHW();
		// Goes through setBufferTime, so a non-positive source value leaves this buffer time as it
		// was.
		this.setBufferTime(config.bufferTime);
		this.setEnableBeautify(config.isEnableBeautify());
		this.setEnableLowBeautify(config.isEnableLowBeautify());
		this.setEnableFront(config.isEnableFront());
		this.setEnableFrontMirror(config.enableFrontMirror);
		this.setEnableLowPreview(config.enableLowPreview);
		this.setEnableLowBeautify(config.enableLowBeautify);
		this.setEnableRecordingHint(config.enableRecordingHint);
		this.setEnableAutoFocus(config.enableAutoFocus);
		this.setEnableAutoFocusRecording(config.enableAutoFocusRecording);
		this.setZOrderOnTop(config.zOrderOnTop);
		this.setZOrderMediaOverlay(config.zOrderMediaOverlay);
		this.setToggleVideoStabilization(config.toggleVideoStabilization);
		// sourceRtspUrl is not copied, so it keeps this instance's value.
		this.setExposureCompensation(config.exposureCompensation);
	}
}
