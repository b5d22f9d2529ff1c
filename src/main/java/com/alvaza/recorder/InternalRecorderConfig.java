/*
 * Each override only calls the RecorderConfig implementation, so setting the video config, reading
 * either config and copying from another config behave exactly as in the base class; the overrides
 * just redeclare them here.
 */
package com.alvaza.recorder;

import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.recorder.config.VideoEncodeConfig;

/**
 * Exposes the base config's accessors.
 */
public class InternalRecorderConfig extends RecorderConfig{

	@Override
	public RecorderConfig setVideoConfig(VideoEncodeConfig videoEncoderConfig) {
		return super.setVideoConfig(videoEncoderConfig);
	}

	@Override
	public AudioEncodeConfig getAudioConfig() {
		return super.getAudioConfig();
	}

	@Override
	public VideoEncodeConfig getVideoConfig() {
		return super.getVideoConfig();
	}

	@Override
	public void copyFrom(RecorderConfig recorderConfig) {
		super.copyFrom(recorderConfig);
	}
	
}
