package com.alvaza.recorder.api;

/**
 * Receives a preview frame as NV21 bytes with its dimensions.
 */
public interface IRecorderPreivewCallBack {
    void onPreviewFrame(byte[] nv21, int width, int height);
}
