package com.alvaza.graphics;

/**
 * The engine's matrix: android's Matrix plus the native matrix handed to the engine canvas.
 */
public class Matrix extends android.graphics.Matrix {
    /**
     * Kept apart from the inherited android matrix values; nothing here syncs the two.
     */
    public long nativePtr;

    public long getNativeInstance() {
        return nativePtr;
    }
}
