/*
 * Recorder events delivered to the app, each with a result code and message.
 */
package com.alvaza.recorder.api;

/**
 * Recorder events for the app.
 */
public interface IRecorderCallBack {
    void onPrepared(int result, String info);

    void onPermissionFailed(int result, String info);

    void onRecordBegin(int result, String info);

    void onRecordEnd(int result, String info);

    void onRecordFailed(int result, String info);

    /**
     * Status arrives as three ints instead of a result and message.
     */
    void onGetRecordStatus(int duration, int size, int delay);

    void onCamera(int result, String info);
}
