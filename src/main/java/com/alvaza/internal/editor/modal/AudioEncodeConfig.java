/*
 * Holds audio encoding settings in a fixed seven-slot int array. The getters and setters read and
 * write it by index, and getConfiguration hands over the whole array. The no-argument constructor
 * fills in defaults, while the array constructor copies raw values in. isValid checks only
 * channels, sample rate and bitrate, which are exactly the three slots setInvalidConfig zeroes.
 */
package com.alvaza.internal.editor.modal;

import java.util.Locale;

public class AudioEncodeConfig {
    /**
     * Slots: 0 sample rate, 1 channels, 2 quality, 3 mode, 4 bitrate, 5 bits per sample, 6 frame
     * size per buffer.
     */
    public int[] configuration = new int[7];

    public AudioEncodeConfig() {
        setDefaultConfiguration();
    }

    public AudioEncodeConfig(int[] cfg) {
        // Copies cfg.length entries, so a shorter array leaves the remaining slots at zero and one
        // longer than seven throws.
        System.arraycopy(cfg, 0, configuration, 0, cfg.length);
    }

    public boolean equals(AudioEncodeConfig cfg) {
        // Compares only sample rate, channel count and frame size, so configs that differ in
        // bitrate, quality, mode or bit depth still match; a null argument throws.
        return getInSamplerate() == cfg.getInSamplerate() &&
                getNumChannels() == cfg.getNumChannels() &&
                getFrameSizePerBuffer() == cfg.getFrameSizePerBuffer();
    }

    public int getBitPerSample() {
        return configuration[5];
    }

    public int getBitrate() {
        return configuration[4];
    }

    public int[] getConfiguration() {
        // Returns the live array, so writes through it change this config.
        return configuration;
    }

    public int getFrameSizePerBuffer() {
        return configuration[6];
    }

    public int getInSamplerate() {
        return configuration[0];
    }

    public int getMode() {
        return configuration[3];
    }

    public int getNumChannels() {
        return configuration[1];
    }

    public int getQuality() {
        return configuration[2];
    }

    public boolean isValid() {
        return (getNumChannels() > 0 && getInSamplerate() > 0 && getBitrate() > 0);
    }

    public void setBitPerSample(int nNum) {
        configuration[5] = nNum;
    }

    public void setBitrate(int nRate) {
        configuration[4] = nRate;
    }

    public void setDefaultConfiguration() {
        setInSamplerate(44100);
        // 131072 is 128 × 1024 bits per second.
        setBitrate(131072);
        setQuality(100);
        setNumChannels(2);
        setBitPerSample(16);
        setMode(0);
        setFrameSizePerBuffer(192);
    }

    public void setFrameSizePerBuffer(int num) {
        configuration[6] = num;
    }

    public void setInSamplerate(int nSampleRate) {
        configuration[0] = nSampleRate;
    }

    public void setInvalidConfig() {
        configuration[1] = 0;
        configuration[0] = 0;
        configuration[4] = 0;
    }

    public void setMode(int nMode) {
        configuration[3] = nMode;
    }

    public void setNumChannels(int nVal) {
        // A zero or negative count is ignored and the previous value stays.
        if (nVal > 0) {
            configuration[1] = nVal;
        }
    }

    public void setQuality(int nQuality) {
        configuration[2] = nQuality;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "bitrate:%d,sample rate:%d,channels:%d", getBitrate(), getInSamplerate(), getNumChannels());
    }
}
