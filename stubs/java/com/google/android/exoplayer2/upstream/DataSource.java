// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): data sources are
// MediaPlayer's own business, so only the factory type remains.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
