// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): a progressive file
// (mp4) at an address; MediaPlayer reads it itself, with the data source factory's user agent.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

public final class ProgressiveMediaSource implements MediaSource {
    private final Uri uri;
    private final Map<String, String> headers = new HashMap<>();

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        // Only a DefaultDataSourceFactory adds a header (its user agent), and any other factory's
        // settings are dropped, as MediaPlayer reads the file itself.
        if (dataSourceFactory instanceof DefaultDataSourceFactory) {
            headers.put("User-Agent", ((DefaultDataSourceFactory) dataSourceFactory).userAgent);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}
