/*
 * Switches the picker to its first page: when the pager is elsewhere it marks tab 0 selected and
 * scrolls there with animation.
 */
package app.editor;

import android.view.View;

public class SelectMediaFirstTabClickListener implements View.OnClickListener {
    public final com.dordavia.SelectMedia_Activity_edit activity;

    public SelectMediaFirstTabClickListener(com.dordavia.SelectMedia_Activity_edit activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while page 0 is already shown does nothing.
        if (activity.viewPager.getCurrentItem() != 0)  {
            activity.selectTab(0);
            activity.viewPager.setCurrentItem(0, true);
        }
    }
}
