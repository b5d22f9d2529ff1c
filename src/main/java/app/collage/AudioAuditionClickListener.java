package app.collage;

import android.view.View;

/**
 * The voice-over panel's listen button: the preview plays from the selected recording's start, or
 * from the beginning when none is selected.
 */
public class AudioAuditionClickListener implements View.OnClickListener {
    public final AudioPanel panel;

    public AudioAuditionClickListener(AudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // A tap during a recording does nothing.
        if (panel.recording) {
            return;
        }
        // Both a selected index and a current recording are needed; otherwise the preview starts
        // at 0.
        int start = panel.selectedIndex != -1 && panel.currentAudio != null ? panel.currentAudio.startRecordTime : 0;
        panel.editorHost.seekTo(start);
        panel.scrollToTime(start);
        panel.wasPaused = false;
        panel.resumePlayback();
    }
}
