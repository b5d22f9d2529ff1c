// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): the constants used.
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    private C() {
    }
}
