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
        EffectPlaybackHandler handler = this.activity.z;
        if (handler != null) {
            handler.onPosition(currentPosition);
        }
        Effect_Activity activity = this.activity;
        // Reached when the position is below the last stored value while F is set. This clears the
        // marker, resets the flags, and runs the two activity steps without updating the seek bar.
        if (!(currentPosition >= activity.L) && activity.F) {
            activity.L = -1.0f;
            activity.F = false;
            activity.H0();
            this.activity.F0();
            return;
        }
        Effect_Activity activity2 = this.activity;
        // Remembers the position in seconds and shows it on the seek bar in milliseconds.
        activity2.L = currentPosition;
        activity2.D.setProgress(CollageUtils.secondsToMs(activity2.L));
    }

    @Override
    public void onPlayerCompletion() {
        EffectPlaybackHandler handler = this.activity.z;
        if (handler != null) {
            handler.onCompletion();
            // Marks the handler as completed after its callback, so it records that playback
            // reached the end.
            this.activity.z.completed = true;
        }
        this.activity.F0();
    }

    @Override
    public void onPlayerPrepared() {
        AlertDialogHelper.dismissLoading();
        Effect_Activity activity2 = this.activity;
        // The -1 marker makes the first position report always count as forward progress.
        activity2.L = -1.0f;
        activity2.y = CollageUtils.secondsToMs(activity2.player.getDuration());
        Effect_Activity activity3 = this.activity;
        activity3.D.setMax(activity3.y);
        Effect_Activity activity4 = this.activity;
        activity4.H.setText(TimeFormat.format(activity4.y, true, true));
        Effect_Activity activity5 = this.activity;
        // The aspect ratio is width divided by height, for example 1920/1080 ≈ 1.78. A zero height
        // gives infinity rather than throwing.
        activity5.A.setAspectRatio(((float) activity5.player.getVideoWidth()) / ((float) this.activity.player.getVideoHeight()));
        EffectPlaybackHandler handler = this.activity.z;
        if (handler != null) {
            handler.onPrepared();
        }
    }
}
