/*
 * Keeps the tab radio group in step with the ViewPager: showing page 0 checks the local-music tab,
 * and page 1 checks the local-video tab. Other pages and all scroll events are ignored.
 * TabCheckListener drives the opposite direction, and its current-item check stops the two from
 * setting the page again in response to each other.
 */
package app.collage;

import androidx.viewpager.widget.ViewPager;

import com.valnotec.master.R;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MusicPagerFragment tabs;

    public PageChangeListener(MusicPagerFragment fragment) {
        tabs = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tabs.tabGroup.check(R.id.rbLocalMusic);
        } else if (position == 1) {
            tabs.tabGroup.check(R.id.rbLocalVideo);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
