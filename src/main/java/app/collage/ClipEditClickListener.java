/*
 * Handles a click on the clip-edit entry of the edit menu. When the menu's callback is set, it
 * calls clickView(null) and pauses playback on the host activity. It then opens clip editing with
 * the activity's scenes, ratio mode, proportion, the start and end of partEditRange, and
 * lastDuration. While callback is null the click does nothing.
 */
package app.collage;

import android.view.View;

import com.dordavia.ClipEdit_Activity;
import com.dordavia.VideoMaker_Activity;

/**
 * 片段编辑的点击事件
 */
public class ClipEditClickListener implements View.OnClickListener {

    private final EditMenuFragment editMenu;

    public ClipEditClickListener(EditMenuFragment editMenu) {
        super();
        this.editMenu = editMenu;
    }

    @Override
    public void onClick(View v) {
        if (this.editMenu.callback != null) {
            // The cast assumes the callback is a VideoMaker_Activity.EditHandler; any other
            // EditMenuCallback throws ClassCastException here.
            VideoMaker_Activity.EditHandler host =
                    (VideoMaker_Activity.EditHandler) this.editMenu.callback;
            host.videoMaker.clickView(null);
            host.videoMaker.pausePlayback();
            VideoMaker_Activity activity = host.videoMaker;
            // Opens clip editing over the clips with the current start and end, under REQUEST_PART_EDIT.
            ClipEdit_Activity.launchPartEdit(
                    activity,
                    activity.sceneList,
                    activity.ratioMode,
                    activity.clipParams.proportion,
                    activity.partEditRange.start,
                    activity.partEditRange.end, VideoMaker_Activity.REQUEST_PART_EDIT,
                    activity.lastDuration);
        }
    }
}
