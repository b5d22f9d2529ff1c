/*
 * Opens a popup menu anchored to the activity's more button and filled from the account_delete
 * menu resource. Item choices go to a new MenuClickListener of that activity.
 */
package app.editor;

import android.view.View;
import android.widget.PopupMenu;

import com.dordavia.UserVideoActivity;
import com.valnotec.master.R;

public class UserVideoMoreClickListener implements View.OnClickListener {
  public final UserVideoActivity activity;

  public UserVideoMoreClickListener(UserVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    UserVideoActivity act = activity;
    // A new popup is built on each click.
    PopupMenu popup = new PopupMenu(act, act.moreButton);
    popup.getMenuInflater().inflate(R.menu.account_delete, popup.getMenu());
    popup.setOnMenuItemClickListener(act.new MenuClickListener());
    popup.show();
  }
}
