package com.alvaza.base.ireader;

/**
 * The engine's image reader (frames read back from the GPU); its native side is set up once.
 */
public class ExImageReader {
    /**
     * Implemented in native code; its library must be loaded before the first call.
     */
    public static native void native_init();
}
