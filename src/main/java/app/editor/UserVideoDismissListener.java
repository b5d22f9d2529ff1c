/*
 * Dismisses the dialog given at construction whenever the attached view is clicked, so each
 * instance serves one dialog.
 */
package app.editor;

import android.app.Dialog;
import android.view.View;

import com.dordavia.UserVideoActivity;

public class UserVideoDismissListener implements View.OnClickListener {
  public final UserVideoActivity activity;
  public final Dialog dialog;

  public UserVideoDismissListener(UserVideoActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
