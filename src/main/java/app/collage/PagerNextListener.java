/*
 * Click handler that returns the collage fragment's sub-pager to its first page, doing nothing if
 * the sub-fragment or its pager is null.
 */
package app.collage;

import android.view.View;

/**
 * 重置ViewPager页面监听的点击事件
 */
public class PagerNextListener implements View.OnClickListener {

    private final BaseEditFragment2 collageConfig;

    public PagerNextListener(BaseEditFragment2 collageConfig) {
        super();
        this.collageConfig = collageConfig;
    }


    @Override
    public void onClick(View v) {
        if (this.collageConfig.subFragment != null) {
            PagerState callbacks = this.collageConfig.subFragment;
            if (callbacks.pager != null) {
                // The page listener is removed around the jump to page 0 so the callbacks fired
                // during setCurrentItem do not reach it, then it is added back.
                callbacks.pager.removeOnPageChangeListener(callbacks.pageListener);

                callbacks.pager.setCurrentItem(0, true);
                callbacks.pager.addOnPageChangeListener(callbacks.pageListener);
            }
        }
    }
}
