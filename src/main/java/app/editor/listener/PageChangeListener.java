package app.editor.listener;

/**
 * Page events of the vertical template pager (LinearManager → Online_videoactivity).
 */
public interface PageChangeListener {
    /** A page came on screen or the pager settled on it; isBottom is true for the last page. */
    void onPageSelected(int position, boolean isBottom);

    /** A page left the screen; isNext is true when the pager was moving forward. */
    void onPageReleased(boolean isNext, int position);
}
