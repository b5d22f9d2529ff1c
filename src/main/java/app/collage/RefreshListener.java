package app.collage;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh on the online music list: the list is loaded again from its first page.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MusicListFragment swipeController;

    public RefreshListener(MusicListFragment swipeController) {
        this.swipeController = swipeController;

    }

    @Override
    public void onRefresh() {
        swipeController.sourceItems.clear();
        swipeController.pageNumber = 1;
        swipeController.requestPage();
    }
}
