package app.collage;

import com.dordavia.hb.views.MyRefreshLayout;

/**
 * RefreshCallback adapter for MyRefreshLayout.
 */
public class RefreshListenerAdapter implements MyRefreshLayout.RefreshCallback {
    /**
     * Refresh callback bound to the music list fragment; the shown class adds no methods.
     */
    public final MusicListFragment host;

    public RefreshListenerAdapter(MusicListFragment host) {
        this.host = host;
    }

}
