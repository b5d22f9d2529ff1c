// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): the track a renderer
// plays (the app only tests it against null).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
}
