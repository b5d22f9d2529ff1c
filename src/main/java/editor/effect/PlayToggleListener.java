/*
 * Click handler that toggles playback. It asks the activity whether it is playing, calls
 * pausePlayback if so and startPlayback otherwise, and keeps no state of its own.
 */
package editor.effect;

import android.view.View;

import com.dordavia.demo.Video_Effect_Filter_Activity;

public class PlayToggleListener implements View.OnClickListener {

    public final Video_Effect_Filter_Activity activity;

    public PlayToggleListener(Video_Effect_Filter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isPlaying()) {
            activity.pausePlayback();
        } else {
            activity.startPlayback();
        }
    }
}
