package app.collage;

import com.valnotec.master.R;
import app.media.widget.scroll.PlaybackCallback;

/**
 * Scroll callback that pauses playback while the waveform is dragged and seeks to match the scroll
 * position.
 */
public class ScrollPlayCallback implements PlaybackCallback {
    public final AudioPanel host;
    public boolean playing = false;


    public ScrollPlayCallback(AudioPanel audioPanel) {
        host = audioPanel;
    }

    @Override
    public void onPlaybackStarted() {
        // Remembers whether audio was playing before the drag pauses it.
        playing = host.player.isPlaying();
        host.player.pause();
        host.playButton.setImageResource(R.drawable.edit_music_play);
        host.player.seekTo(host.toTime(host.scrollView.getScrollX()));
    }

    @Override
    public void onPositionSynced() {
        int scrollX = host.scrollView.getScrollX();
        host.waveform.setScrollPosition(scrollX);
        host.player.seekTo(host.toTime(scrollX));
        AudioPanel.syncPlayback(host);
    }

    @Override
    public void onTouchReleased() {
        int scrollX = host.scrollView.getScrollX();
        host.waveform.setScrollPosition(scrollX);
        host.player.seekTo(host.toTime(scrollX));
        AudioPanel.syncPlayback(host);
        // The flag is only cleared; playback is not resumed here.
        if (playing) {
            playing = false;
        }
        host.scrollView.settle();
    }
}
