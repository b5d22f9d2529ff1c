// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): the track groups of a
// source (MediaPlayer does not list them, so the array stays empty).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    private TrackGroupArray() {
    }
}
