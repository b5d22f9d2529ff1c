/*
 * When clicked, jumps the editor's media pager to page 1 with smooth scrolling, provided the pager
 * state and its pager exist.
 */
package app.collage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerStepClickListener implements View.OnClickListener {
    public final BaseEditFragment2 host;

    public PagerStepClickListener(BaseEditFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        PagerState callbacks = host.subFragment;
        if (callbacks != null) {
            ViewPager pager = callbacks.pager;
            if (pager != null) {
                // The page listener is detached around the jump so that it is not told of the
                // selection this call makes.
                pager.removeOnPageChangeListener(callbacks.pageListener);
                pager.setCurrentItem(1, true);
                pager.addOnPageChangeListener(callbacks.pageListener);
            }
        }
    }
}
