/*
 * Passes a click to VideoExporter.showAdOrFinish with the crop and rotate activity, which decides
 * what happens next.
 */
package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

public class CropRotateClickListener implements View.OnClickListener {
  public final CropRotate_Activity activity;

  public CropRotateClickListener(CropRotate_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    VideoExporter.showAdOrFinish(activity);
  }
}
