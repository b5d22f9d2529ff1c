package app.collage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Click listener that moves the editor's pager to page 1 with smooth scrolling, bracketed by t and
 * b calls on the current page index.
 */
public class PagerStepClickListener implements View.OnClickListener {
    public final EditorHost host;

    public PagerStepClickListener(EditorHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while callbacks or the pager are unset.
        MediaCallbacks callbacks = host.callbacks;
        if (callbacks != null) {
            ViewPager pager = callbacks.viewPager;
            if (pager != null) {
                pager.t(callbacks.pageIndex);
                pager.setCurrentItem(1, true);
                pager.b(callbacks.pageIndex);
            }
        }
    }
}
