package com.alvaza.recorder;

import com.alvaza.recorder.api.IRecorderCallBack;

/**
 * A recorder callback that also takes the live stream's info messages.
 */
public interface InfoRecorderCallBack extends IRecorderCallBack {
    /**
     * Live stream info, with a result code, on top of the IRecorderCallBack events.
     */
    void onInfo(int result, String info);
}
