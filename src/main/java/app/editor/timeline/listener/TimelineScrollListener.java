package app.editor.timeline.listener;

import android.view.View;

/**
 * Scroll callbacks of TimelineHorizontalScrollView: a touch went down on the timeline, the
 * timeline scrolled, and scrolling has stopped. Arguments: the scroll view, its scroll x and y,
 * and whether the scroll was started by the app (not by the user's finger).
 */
public interface TimelineScrollListener {

    /**
     * appScroll tells scrolls the app started apart from the user's own drags.
     */
    void onScrollBegin(View view, int scrollX, int scrollY, boolean appScroll);

    /**
     * This is called repeatedly while the scroll position changes.
     */
    void onScrollProgress(View view, int scrollX, int scrollY, boolean appScroll);

    void onScrollEnd(View view, int scrollX, int scrollY, boolean appScroll);
}
