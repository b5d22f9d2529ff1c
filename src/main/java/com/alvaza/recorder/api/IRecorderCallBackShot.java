package com.alvaza.recorder.api;

/**
 * Adds a screenshot result with its code and file path.
 */
public interface IRecorderCallBackShot extends IRecorderCallBack {
    void onScreenShot(int result, String path);
}
