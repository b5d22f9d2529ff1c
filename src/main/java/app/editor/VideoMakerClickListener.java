/*
 * On click, clears the global debug flag, stops the current preview, then rebuilds and starts
 * playback, in that order, each time the view is tapped.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;
import com.valnotec.master.AppImpl;

public class VideoMakerClickListener implements View.OnClickListener {

    public final VideoMaker_Activity activity;

    public VideoMakerClickListener(VideoMaker_Activity videoMaker_Activity) {
        this.activity = videoMaker_Activity;
    }

    @Override
    public void onClick(View view) {
        AppImpl.debugEnabled = false;
        this.activity.stopPreview();
        this.activity.rebuildAndPlay();
    }
}
