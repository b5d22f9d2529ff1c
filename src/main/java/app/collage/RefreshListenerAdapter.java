/*
 * Handles the refresh layout's load-more request for the music list. While pages remain it asks
 * for the next one; otherwise it ends loading and shows the already-at-bottom footer with the
 * progress indicator hidden.
 */
package app.collage;

import android.view.View;

import com.dordavia.hb.views.MyRefreshLayout;
import com.valnotec.master.R;

/**
 * RefreshCallback adapter for MyRefreshLayout.
 */
public class RefreshListenerAdapter implements MyRefreshLayout.RefreshCallback {
    /**
     * Refresh callback bound to the music list fragment; it pages the fragment on load-more.
     */
    public final MusicListFragment host;

    public RefreshListenerAdapter(MusicListFragment host) {
        this.host = host;
    }

    @Override
    public void loadMore() {
        RefreshListenerAdapter adapter = this;
        MusicListFragment fm = adapter.host;
        // On page 2 of 3 this advances to page 3 and requests it; at page 3 of 3 only the footer
        // changes.
        if (fm.pageCount > fm.pageNumber) {
            fm.pageNumber++;
            fm.requestPage();
        } else {
            fm.refreshLayout.setLoading(false);
            MyRefreshLayout refresh = adapter.host.refreshLayout;
            refresh.footerText.setText(R.string.already_bottom);
            refresh.footerText.setVisibility(View.VISIBLE);
            refresh.footerProgress.setVisibility(View.GONE);

        }
    }
}
