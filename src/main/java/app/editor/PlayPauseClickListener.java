/*
 * Toggles preview playback on click, guarded by clickLocked so that taps within 500 ms of an
 * accepted tap are ignored.
 */
package app.editor;

import android.view.View;

import com.alvaza.VirtualVideoView;
import com.dordavia.AEPreviewActivity;
import com.valnotec.master.R;

import app.editor.utils.AppPrefs;

public class PlayPauseClickListener implements View.OnClickListener {
    public final AEPreviewActivity activity;
    public final VirtualVideoView view;

    public PlayPauseClickListener(AEPreviewActivity activity, VirtualVideoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        if (!activity.clickLocked) {
            activity.clickLocked = true;
            // The unlock runnable is posted to the video view, which runs it on the UI thread
            // after 500 ms and reopens the toggle.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.clickLocked = false;
                }
            }, 500L);

            if (view.isPlaying()) {
                activity.pausePlayback();
            } else {
                // Resuming calls player.start directly, swaps the icon to pause, then tints it
                // through AppPrefs.
                activity.player.start();
                activity.playIcon.setImageResource(R.drawable.ic_preview_pause);
                AppPrefs.tintIcon(activity, activity.playIcon);
            }
        }
    }
}
