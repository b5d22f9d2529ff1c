package com.alvaza.graphics;

/**
 * The engine's paint: android's Paint plus the native paint the engine canvas draws with.
 */
public class Paint extends android.graphics.Paint {
    public long nativePtr;

    public Paint() {
        super();
        // Each paint gets its own native paint at construction; nothing in this class releases it.
        nativePtr = native_setup();
    }

    public Paint(int flags) {
        super(flags);
        nativePtr = native_setup();
    }

    public long getNativeInstance() {
        return nativePtr;
    }

    /** Creates the engine's native paint for this paint and returns its handle. */
    private native long native_setup();
}
