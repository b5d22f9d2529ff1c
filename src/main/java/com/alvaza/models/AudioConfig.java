package com.alvaza.models;

import com.alvaza.internal.editor.modal.AudioEncodeConfig;

/**
 * Audio format of an export (the encoder's default AAC settings unless changed).
 */
public class AudioConfig {
    public AudioEncodeConfig audioEncodeConfig;

    /**
     * Starts from the encoder defaults, so an export can use a fresh config unchanged.
     */
    public AudioConfig() {
        audioEncodeConfig = new AudioEncodeConfig();
        audioEncodeConfig.setDefaultConfiguration();
    }

    public AudioEncodeConfig getAudioConfiguration() {
        return audioEncodeConfig;
    }
}
