package app.collage;

import android.view.View;

/**
 * The picture-in-picture editor's play button: pauses the preview, or plays on from where it is.
 */
public class PlayClickListener implements View.OnClickListener {
    public final BaseEditFragment2 fragment;

    public PlayClickListener(BaseEditFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.host.isPlaying()) {
            fragment.pausePlayback();
        } else {
            // Resumes from the host's current position rather than from the start.
            fragment.startPlayback(false, fragment.host.getCurrentPosition());
        }
    }
}
