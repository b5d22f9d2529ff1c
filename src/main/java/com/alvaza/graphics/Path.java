package com.alvaza.graphics;

/**
 * The engine's path; a simple path is drawn as its region of rectangles.
 */
public class Path extends android.graphics.Path {
    public long nativePtr;
    /**
     * Starts true with rects unset; nothing in this class sets either.
     */
    public boolean isSimplePath = true;
    public Region rects;

    public long getNativeInstance() {
        return nativePtr;
    }
}
