/*
 * Passes the player's highlights info to the filter activity's seek bar, so the seek bar can draw
 * the highlight positions.
 */
package app.editor;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.dordavia.Filter_Activity;
import com.dordavia.ui.HighLightSeekBar;

/**
 * Listener for highlight info in Filter_Activity
 */
public class HighlightInfoListener2 implements PlayerControl.OnInfoListener {
    public final Filter_Activity activity;

    public HighlightInfoListener2(Filter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(int type, int extra, Object object) {
        // Only the highlights info type matches. Its object is cast to int[], stored on the bar,
        // and then the bar is redrawn by invalidate.
        if (type != 2 && type == VirtualVideo.INFO_WHAT_GET_VIDEO_HIGHTLIGHTS) {
            HighLightSeekBar seekBar = activity.seekBar;
            seekBar.highlights = (int[]) object;
            seekBar.invalidate();
        }
        // Returns false for every info type.
        return false;
    }
}
