// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): a media source is the
// address (and request headers) MediaPlayer is handed.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

public interface MediaSource {
    Uri getUri();

    Map<String, String> getHeaders();
}
