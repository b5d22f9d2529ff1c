/*
 * Keeps playback in step with scrolling of the audio panel's timeline. A press pauses playback and
 * seeks. Each drag step moves the audio line, the seek position and the time display, and the
 * release resumes playback if it had been running.
 */
package app.collage;

import com.valnotec.master.R;
import app.editor.timeline.listener.PlaybackCallback;

public class ScrollPlayCallback implements PlaybackCallback {
    public final AudioPanel host;
    /**
     * Whether playback was running when the press began; it is cleared once playback resumes, so a
     * later release does not restart it.
     */
    public boolean playing = false;


    public ScrollPlayCallback(AudioPanel audioPanel) {
        host = audioPanel;
    }

    @Override
    public void onPressStart() {
        playing = host.editorHost.isPlaying();
        host.editorHost.pause();
        host.playStateButton.setImageResource(R.drawable.edit_music_play);
        host.editorHost.seekTo(host.toMediaTime(host.timelineScroll.getScrollX()));
    }

    @Override
    public void onDragging() {
        int scrollX = host.timelineScroll.getScrollX();
        host.audioLine.onTimelineScroll(scrollX);
        host.editorHost.seekTo(host.toMediaTime(scrollX));
        AudioPanel.updateTimeDisplay(host);
    }

    @Override
    public void onPressEnd() {
        int scrollX = host.timelineScroll.getScrollX();
        host.audioLine.onTimelineScroll(scrollX);
        host.editorHost.seekTo(host.toMediaTime(scrollX));
        AudioPanel.updateTimeDisplay(host);
        // Playback that the press paused goes on from the new position.
        if (playing) {
            playing = false;
            host.editorHost.start();
            host.playStateButton.setImageResource(R.drawable.edit_music_pause);
        }
        // The timeline's press is cancelled last, after the final seek and any resume.
        host.timelineScroll.cancelPress();
    }
}
