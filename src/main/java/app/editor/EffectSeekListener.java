/*
 * Connects the effect editor's seek bar to its player. Drags by the user move the player, and
 * playback that was running when a drag began is paused during the drag and resumed when it ends.
 */
package app.editor;

import android.widget.SeekBar;

import com.dordavia.Effect_Activity;
import app.editor.media.CollageUtils;

/**
 * Listener for seek bar changes in the effect editor
 */
public class EffectSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onStartTrackingTouch and read in onStopTrackingTouch, so it carries the playing state
     * across one drag.
     */
    public boolean wasPlaying;
    public final Effect_Activity activity;

    public EffectSeekListener(Effect_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress goes through CollageUtils.intMsToSeconds before seeking, and progress set
            // from code (fromUser false) never seeks.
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
