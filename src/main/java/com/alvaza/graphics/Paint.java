package com.alvaza.graphics;

/**
 * The engine's paint: android's Paint plus the native paint the engine canvas draws with.
 */
public class Paint extends android.graphics.Paint {
    public long nativePtr;

    public Paint() {
        super();
    }

    public Paint(int flags) {
        super(flags);
    }

    public long getNativeInstance() {
        return nativePtr;
    }
}
