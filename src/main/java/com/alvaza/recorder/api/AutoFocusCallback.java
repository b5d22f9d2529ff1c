/*
 * Gets FocusHelper's auto-focus result, without the Camera object.
 */
package com.alvaza.recorder.api;

public interface AutoFocusCallback {
    void onAutoFocus(boolean success);
}
