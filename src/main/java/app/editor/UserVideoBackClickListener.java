/*
 * Sends a click on the attached view to the activity's onBackPressed, matching the system back
 * key.
 */
package app.editor;

import android.view.View;

import com.dordavia.UserVideoActivity;

public class UserVideoBackClickListener implements View.OnClickListener {
  public final UserVideoActivity activity;

  public UserVideoBackClickListener(UserVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
