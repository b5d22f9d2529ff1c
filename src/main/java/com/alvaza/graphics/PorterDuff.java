/*
 * Lists the twelve Porter-Duff modes, each with an int code nativeInt running from CLEAR 0 to XOR
 * 11, equal to its ordinal.
 */
package com.alvaza.graphics;

public class PorterDuff {
    public enum Mode {
        CLEAR(0),
        SRC(1),
        DST(2),
        SRC_OVER(3),
        DST_OVER(4),
        SRC_IN(5),
        DST_IN(6),
        SRC_OUT(7),
        DST_OUT(8),
        SRC_ATOP(9),
        DST_ATOP(10),
        XOR(11);

        Mode(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public final int nativeInt;
    }
}
