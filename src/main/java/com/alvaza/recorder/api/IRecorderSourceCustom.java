package com.alvaza.recorder.api;

import android.opengl.GLSurfaceView;

/**
 * A custom video/audio source pushed into the recorder instead of the camera.
 */
public interface IRecorderSourceCustom {
    boolean initialize(GLSurfaceView view, int width, int height);

    boolean audioEncodeAndTransmit(byte[] data);

    boolean audioMixEncodeAndTransmit(int index, byte[] data, float factor, int sampleRate, int channels);

    void recycle();

    /**
     * Begin and end form a pair, and each returns whether its step succeeded.
     */
    boolean videoEncodeAndTransmitBegin();

    boolean videoEncodeAndTransmitEnd();
}
