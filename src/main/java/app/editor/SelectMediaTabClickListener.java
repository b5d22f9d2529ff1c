/*
 * Switches the media picker to tab 1 on click, updating the tab state and scrolling the pager with
 * animation; it does nothing if tab 1 is already showing.
 */
package app.editor;

import android.view.View;

import com.dordavia.SelectMediaActivity;

public class SelectMediaTabClickListener implements View.OnClickListener {
  public final SelectMediaActivity activity;

  public SelectMediaTabClickListener(SelectMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.viewPager.getCurrentItem() != 1) {
      activity.setCurrentTab(1);
      activity.viewPager.setCurrentItem(1, true);
    }
  }
}
