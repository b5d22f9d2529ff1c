package com.alvaza.models;

/**
 * The frames during which one replaceable text of an AE template is in focus.
 */
public class AETextFocusTimeLine {
    /**
     * Frames, not seconds, so divide by the fragment's FPS to get time. At 25 fps, frame 50 is 2
     * s.
     */
    public float startFrame;
    public float endFrame;

    /**
     * Nothing checks that endFrame is not below startFrame.
     */
    public AETextFocusTimeLine(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(float startFrame) {
        this.startFrame = startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(float endFrame) {
        this.endFrame = endFrame;
    }
}
