/*
 * Links the filter editor's seek bar to its player. User drags seek the player, and a player that
 * was playing when touch began pauses and then restarts when touch ends.
 */
package app.editor;

import android.widget.SeekBar;

import com.dordavia.Filter_Activity;
import app.editor.media.CollageUtils;

/**
 * Listener for seek bar changes in the filter editor
 */
public class FilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the playing state from touch start until touch stop, so those two callbacks must come
     * in pairs.
     */
    public boolean wasPlaying;
    public final Filter_Activity activity;

    public FilterSeekListener(Filter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek, and the bar's progress is converted by
            // CollageUtils.intMsToSeconds first.
            activity.player.seekTo(CollageUtils.intMsToSeconds(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        wasPlaying = activity.player.isPlaying();
        if (wasPlaying) {
            activity.player.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (wasPlaying) {
            activity.player.start();
        }
    }
}
