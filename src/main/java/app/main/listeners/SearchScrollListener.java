package app.main.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.valnotec.master.Searchvideo_Activity;

/**
 * Loads the next page of search results when the grid is scrolled to its end, with the same
 * conditions as the home and category grids: not loading, not on the last page, at least one page
 * of records shown and pages left on the server.
 */
public class SearchScrollListener extends RecyclerView.OnScrollListener {

    public final Searchvideo_Activity activity;

    public SearchScrollListener(Searchvideo_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = activity.layoutManager.getChildCount();
        int totalItemCount = activity.layoutManager.getItemCount();
        // Only the first span's first visible position is used. A negative position fails the
        // startScrolling check below.
        int[] firstVisibleItemPositions = activity.layoutManager.findFirstVisibleItemPositions(null);
        int firstVisibleItemPosition = firstVisibleItemPositions[0];

        boolean loadMore = !activity.isLoading && !activity.isLastPage;
        // Example: 6 visible items from position 14 of 20 gives 6 + 14 = 20 >= 20, so the end is
        // reached.
        boolean reachedEnd = (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
        boolean startScrolling = firstVisibleItemPosition >= 0;
        // Fewer items than one page means the first page was already short, so no further page is
        // asked for.
        boolean containsMoreRecords = totalItemCount >= activity.recordsPerPage;

        if (startScrolling && reachedEnd && containsMoreRecords && loadMore) {
            // A fetch happens only while currentPage has not passed totalPages.
            if (activity.totalPages >= activity.currentPage) {
                activity.fetchVideos(false);
            }
        }
    }
}
