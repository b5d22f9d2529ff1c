// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): keeps the user agent
// MediaPlayer is asked to send.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
