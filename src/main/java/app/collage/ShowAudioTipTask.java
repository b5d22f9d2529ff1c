package app.collage;

import android.view.View;

import com.valnotec.master.R;

/** Shows the voice-over panel's first-use tip (until a first recording is finished). */
public class ShowAudioTipTask implements Runnable {
    public final AudioPanel panel;

    public ShowAudioTipTask(AudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // When the panel's view has no tip text, nothing is shown.
        if (panel.tipText != null) {
            panel.tipText.setText(R.string.audio_tip);
            panel.tipText.setVisibility(View.VISIBLE);
        }
    }
}
