package app.collage;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Keeps the controller passed in; this class implements no method itself.
 */
public class RefreshListener implements SwipeRefreshLayout.h_2 {

    public final SwipeController swipeController;

    public RefreshListener(SwipeController swipeController) {
        this.swipeController = swipeController;

    }
}
