/*
 * Moves the ViewPager from the radio tabs: checking rbLocalMusic smooth-scrolls to page 0 and
 * rbLocalVideo to page 1, and other ids are ignored.
 */
package app.collage;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.valnotec.master.R;

public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {


    public final MusicPagerFragment tabs;

    public TabCheckListener(MusicPagerFragment fragment) {
        tabs = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rbLocalMusic) {
            // The current-item check skips the move when the tab was checked by PageChangeListener
            // after a swipe, since the pager is already on that page.
            if (tabs.viewPager.getCurrentItem() != 0) {

                ViewPager pager = tabs.viewPager;
                pager.setCurrentItem(0, true);
            }
        } else if (checkedId == R.id.rbLocalVideo) {
            if (tabs.viewPager.getCurrentItem() != 1) {

                ViewPager pager = tabs.viewPager;
                pager.setCurrentItem(1, true);
            }
        }

    }
}
