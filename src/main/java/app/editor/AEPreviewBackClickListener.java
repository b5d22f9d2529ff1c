/*
 * Sends a click on the attached view to the preview activity's onBackPressed, so the button acts
 * like the system back key.
 */
package app.editor;

import android.view.View;

import com.dordavia.AEPreviewActivity;

public class AEPreviewBackClickListener implements View.OnClickListener {
  public final AEPreviewActivity activity;

  public AEPreviewBackClickListener(AEPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
