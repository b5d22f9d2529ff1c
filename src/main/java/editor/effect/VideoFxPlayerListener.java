/*
 * Keeps the VideoFx activity's playback controls in step with the player. Prepare sets the seek
 * bar range and the duration text, position ticks move the time text and the bar, completion
 * rewinds and shows both play icons, and errors are logged and shown as a toast.
 */
package editor.effect;

import android.util.Log;
import android.view.View;

import com.alvaza.PlayerControl;
import com.alvaza.utils.MiscUtils;
import com.dordavia.demo.VideoFx_Activity;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

public class VideoFxPlayerListener extends PlayerControl.PlayerListener {

    public final VideoFx_Activity activity;

    public VideoFxPlayerListener(VideoFx_Activity videoFxActivity) {
        this.activity = videoFxActivity;
    }

    @Override // PlayerListener
    public void onGetCurrentPosition(float time) {
        // The progress comes from the same s2ms conversion that sets the seek bar maximum on
        // prepare, so progress and maximum share one unit.
        int timeSecond = MiscUtils.s2ms(time);
        activity.positionText.setText(activity.formatTime(timeSecond));
        activity.seekBar.setProgress(timeSecond);
    }

    @Override // PlayerListener
    public void onPlayerCompletion() {
        // The player and the seek bar are both reset to zero, so the next play starts from the
        // beginning.
        activity.seekToPosition(0);
        activity.seekBar.setProgress(0);
        activity.playStateIcon.setImageResource(R.drawable.ic_video_play);
        activity.playPauseIcon.setImageResource(R.drawable.ic_play);
        activity.playStateIcon.setVisibility(View.VISIBLE);
        activity.playPauseIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onPlayerError(int what, int extra) {
        Log.e(activity.tag, "onPlayerError: " + what + ", " + extra);
        AlertDialogHelper.dismissLoading();
        activity.showToast(activity.getString(R.string.preview_error));
        return false;
    }

    @Override
    public void onPlayerPrepared() {
        AlertDialogHelper.dismissLoading();
        int durationMs = MiscUtils.s2ms(activity.videoView.getDuration());
        activity.seekBar.setMax(durationMs);
        activity.durationText.setText(activity.formatTime(durationMs));
        activity.positionText.setText(activity.formatTime(0));
    }
}
