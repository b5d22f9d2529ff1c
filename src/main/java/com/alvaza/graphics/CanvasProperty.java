package com.alvaza.graphics;

/**
 * A value the engine canvas reads at draw time from a native container.
 */
public final class CanvasProperty<T> {
    public final long nativeContainer;

    /**
     * Only wraps the handle; this class neither creates nor frees the container.
     */
    public CanvasProperty(long nativeContainer) {
        this.nativeContainer = nativeContainer;
    }

    public long getNativeContainer() {
        return nativeContainer;
    }
}
