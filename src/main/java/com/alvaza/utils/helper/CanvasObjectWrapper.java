package com.alvaza.utils.helper;

import com.alvaza.graphics.Canvas;
import com.alvaza.models.CanvasObject;

/**
 * A canvas object reused from frame to frame with the engine canvas of the current frame.
 */
public class CanvasObjectWrapper extends CanvasObject {

    public CanvasObjectWrapper(Canvas canvas) {
        super(canvas);
    }

    /**
     * Swaps in the current frame's canvas so one wrapper can serve every frame.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
