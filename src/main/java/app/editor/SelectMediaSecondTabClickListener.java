/*
 * Switches the picker to its second page: when the pager is elsewhere it marks tab 1 selected and
 * scrolls there with animation.
 */
package app.editor;

import android.view.View;

public class SelectMediaSecondTabClickListener implements View.OnClickListener {
    public final com.dordavia.SelectMedia_Activity_edit activity;

    public SelectMediaSecondTabClickListener(com.dordavia.SelectMedia_Activity_edit activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while page 1 is already shown does nothing.
        if (activity.viewPager.getCurrentItem() != 1)  {
            activity.selectTab(1);
            activity.viewPager.setCurrentItem(1, true);
        }
    }
}
