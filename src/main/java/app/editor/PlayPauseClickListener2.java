/*
 * Toggles preview playback on the image-duration screen: a click pauses through pausePlayback
 * while the player reports playing, and otherwise calls startPlayback.
 */
package app.editor;

import android.view.View;

import com.dordavia.ImageDuration_Activity;

public class PlayPauseClickListener2 implements View.OnClickListener {

    public final ImageDuration_Activity activity;

    public PlayPauseClickListener2(ImageDuration_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.player.isPlaying()) {
            activity.pausePlayback();
        } else {
            activity.startPlayback();
        }
    }
}
