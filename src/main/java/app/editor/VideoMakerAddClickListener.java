/*
 * On click, makes the video maker's add panel visible and calls setViewVisible with false for the
 * llParteditAdd view.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;
import com.valnotec.master.R;

public class VideoMakerAddClickListener implements View.OnClickListener {
  public final VideoMaker_Activity activity;

  public VideoMakerAddClickListener(VideoMaker_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.addPanel.setVisibility(View.VISIBLE);
    activity.setViewVisible(R.id.llParteditAdd, false);
  }
}
