/*
 * Opens the media picker for adding clips while keeping the total at 20 at most. With 20 or more
 * clips, it shows a toast instead.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import com.dordavia.SelectMedia_Activity_edit;
import com.dordavia.VideoMaker_Activity;

public class VideoMakerSelectClickListener implements View.OnClickListener {
  public final VideoMaker_Activity activity;

  public VideoMakerSelectClickListener(VideoMaker_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // With no clip adapter the click does nothing.
    if (activity.clipAdapter != null) {
      if (activity.clipAdapter.getCount() >= 20) {
        Toast.makeText(activity, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
      } else {
        // E.g. 7 clips gives remainingCount 13 and selectedCount 7, both set before the picker
        // opens.
        SelectMedia_Activity_edit.remainingCount = 20 - activity.clipAdapter.getCount();
        SelectMedia_Activity_edit.selectedCount = activity.clipAdapter.getCount();
        activity.openMediaPicker(false);
      }
    }
  }
}
