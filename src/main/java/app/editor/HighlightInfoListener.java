/*
 * Player info listener that copies highlight positions into the activity's seek bar and redraws it
 * when the matching info code arrives.
 */
package app.editor;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.dordavia.Toning_Activity;
import com.dordavia.ui.HighLightSeekBar;

public class HighlightInfoListener implements PlayerControl.OnInfoListener {
    public final Toning_Activity activity;
    public HighlightInfoListener(Toning_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(int what, int extra, Object obj) {
        // For this code, obj must be an int array, or the cast throws. Every code returns false.
        if (what != 2 && what == VirtualVideo.INFO_WHAT_GET_VIDEO_HIGHTLIGHTS) {
            HighLightSeekBar seekBar = activity.highLightSeekBar;
            seekBar.highlights = (int[]) obj;
            seekBar.invalidate();
        }
        return false;
    }

}
