/*
 * Reacts to playback events from a VirtualVideoView on behalf of AEPreviewActivity, turning each
 * into a progress update through the static AEPreviewActivity.updateProgress. Preparation hides
 * the loading view, sizes the seek bar to the video's duration and closes the loading dialog.
 * Completion rewinds to the start, and errors are logged and reset progress to zero.
 */
package app.editor;

import android.view.View;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.utils.MiscUtils;
import com.dordavia.AEPreviewActivity;

import app.core.util.helpers.AppUtils;
import app.editor.media.AlertDialogHelper;
import app.editor.media.TimeFormat;

public class AEPreviewPlayerListener extends PlayerControl.PlayerListener {
    public final AEPreviewActivity activity;
    public final VirtualVideoView view;

    public AEPreviewPlayerListener(AEPreviewActivity activity, VirtualVideoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGetCurrentPosition(float seconds) {
        // Player positions arrive in seconds. MiscUtils.s2ms turns them into milliseconds, the
        // same unit as the seek bar maximum set on prepare.
        AEPreviewActivity.updateProgress(activity, MiscUtils.s2ms(seconds));
    }

    @Override
    public void onPlayerCompletion() {
        LogUtil.i(activity.tag, AppUtils.newBuilder("onPlayerCompletion:  播放完毕-->").append(view.getDuration()).toString());
        // Rewinding before the progress reset leaves both the view and the bar at zero after the
        // last frame.
        view.seekTo(0.0f);
        AEPreviewActivity.updateProgress(activity, 0);
    }

    @Override
    public boolean onPlayerError(int what, int extra) {
        LogUtil.e(activity.tag, "mute-onPlayerError: " + what + "..." + extra);
        AEPreviewActivity.updateProgress(activity, 0);
        return false;
    }

    @Override
    public void onPlayerPrepared() {
        activity.loadingView.setVisibility(View.GONE);
        int duration = MiscUtils.s2ms(view.getDuration());
        // The duration in milliseconds becomes the seek bar maximum, so the bar spans the whole
        // video.
        activity.seekBar.setMax(duration);
        activity.durationText.setText(TimeFormat.format(duration, true, true));
        int progress = 0;
        AEPreviewActivity.updateProgress(activity, progress);
        AlertDialogHelper.dismissLoading();
    }
}
