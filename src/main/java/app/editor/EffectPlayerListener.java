/*
 * Drives the effect screen's playback UI from player events. Each position, completion and prepare
 * event is forwarded to the effect handler when one is set. Position reports keep the seek bar and
 * the stored last position in step and end a one-shot play, and prepare sets the seek bar maximum,
 * the duration label and the preview aspect ratio from the player.
 */
package app.editor;

import com.alvaza.PlayerControl;
import com.dordavia.Effect_Activity;

import app.collage.EffectPlaybackHandler;
import app.editor.media.AlertDialogHelper;
import app.editor.media.CollageUtils;
import app.editor.media.TimeFormat;

public class EffectPlayerListener extends PlayerControl.PlayerListener {

    public final Effect_Activity activity;

    public EffectPlayerListener(Effect_Activity effect_Activity) {
        this.activity = effect_Activity;
    }

    @Override
    public void onGetCurrentPosition(float currentPosition) {
        EffectPlaybackHandler handler = this.activity.effectHandler;
        if (handler != null) {
            handler.onPosition(currentPosition);
        }
        // Reached when the position is below the last stored value while playingOnce is set. This clears the
        // marker, resets the flags, and runs the two activity steps without updating the seek bar.
        if (!(currentPosition >= activity.lastPosition) && activity.playingOnce) {
            activity.lastPosition = -1.0f;
            activity.playingOnce = false;
            activity.pausePlayer();
            this.activity.showStopped();
            return;
        }
        // Positions are stored as given and passed through CollageUtils.secondsToMs for the seek
        // bar, whose maximum onPlayerPrepared sets with the same conversion.
        activity.lastPosition = currentPosition;
        activity.seekBar.setProgress(CollageUtils.secondsToMs(activity.lastPosition));
    }

    @Override
    public void onPlayerCompletion() {
        EffectPlaybackHandler handler = this.activity.effectHandler;
        if (handler != null) {
            handler.onCompletion();
            // The completed flag is set only when a handler exists; the stopped state is shown
            // either way.
            this.activity.effectHandler.completed = true;
        }
        this.activity.showStopped();
    }

    @Override
    public void onPlayerPrepared() {
        AlertDialogHelper.dismissLoading();
        // Resetting lastPosition to -1 means any non-negative first position is not below it, so
        // the one-shot check cannot fire on the first report.
        activity.lastPosition = -1.0f;
        activity.durationMs = CollageUtils.secondsToMs(activity.player.getDuration());
        activity.seekBar.setMax(activity.durationMs);
        activity.durationText.setText(TimeFormat.format(activity.durationMs, true, true));
        // Aspect ratio is width over height in float, for example 1920 by 1080 gives about 1.78.
        activity.previewFrame.setAspectRatio(((float) activity.player.getVideoWidth()) / ((float) this.activity.player.getVideoHeight()));
        EffectPlaybackHandler handler = this.activity.effectHandler;
        if (handler != null) {
            handler.onPrepared();
        }
    }
}
