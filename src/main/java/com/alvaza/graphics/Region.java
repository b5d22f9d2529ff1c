/*
 * Extends android's Region with a native handle and its own Op enum, which the CanvasBase clip
 * methods take; the Op codes run from DIFFERENCE 0 to REPLACE 5 in declaration order.
 */
package com.alvaza.graphics;

/**
 * The engine's region; Op carries the native operator value.
 */
public class Region extends android.graphics.Region {
    public long nativePtr;

    public long getNativeInstance() {
        return nativePtr;
    }

    public enum Op {
        DIFFERENCE(0),
        INTERSECT(1),
        UNION(2),
        XOR(3),
        REVERSE_DIFFERENCE(4),
        REPLACE(5);

        Op(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public final int nativeInt;
    }
}
