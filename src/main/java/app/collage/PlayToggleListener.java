package app.collage;

import android.view.View;

import com.valnotec.master.R;

public class PlayToggleListener implements View.OnClickListener {
    public final MusicPanel panel;

    public PlayToggleListener(MusicPanel musicPanel) {
        panel = musicPanel;
    }

    @Override
    public void onClick(View v) {
        // When the player is paused with no item selected and autoStart on, it seeks to the
        // current position first.
        if (panel.player.isPlaying()) {
            if (panel.selectedIndex == -1 && panel.autoStart) {
                panel.seekTo(panel.player.getPosition());
            }
            panel.player.pause();
            panel.playButton.setImageResource(R.drawable.edit_music_play);
        } else {
            panel.startPlayback();
        }
    }
}
