/*
 * Adds an error report with a code and text to shot callbacks.
 */
package com.alvaza.recorder;

import com.alvaza.recorder.api.IRecorderCallBackShot;

public interface ShotCallback extends IRecorderCallBackShot {
    void onShotError(int error, String info);
}
