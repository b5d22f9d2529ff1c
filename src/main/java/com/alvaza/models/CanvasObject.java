package com.alvaza.models;

import com.alvaza.graphics.Canvas;

/**
 * The surface a custom draw object draws its frame on.
 */
public class CanvasObject {
    public Canvas canvas;

    /**
     * Holds the canvas as given, without a copy.
     */
    public CanvasObject(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
