package com.alvaza.graphics;

/**
 * A native draw filter set on the engine canvas.
 */
public class DrawFilter {
    /**
     * Public and mutable; nothing in this class creates or frees the handle.
     */
    public long nativePtr;
}
