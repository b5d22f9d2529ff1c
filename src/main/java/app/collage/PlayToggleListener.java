package app.collage;

import android.view.View;

import com.valnotec.master.R;

public class PlayToggleListener implements View.OnClickListener {
    public final AudioPanel panel;

    public PlayToggleListener(AudioPanel musicPanel) {
        panel = musicPanel;
    }

    @Override
    public void onClick(View v) {
        // When the player is paused with no item selected while the panel is resumed, it seeks
        // to the current position first.
        if (panel.editorHost.isPlaying()) {
            if (panel.selectedIndex == -1 && panel.resumed) {
                panel.editorHost.seekTo(panel.editorHost.getCurrentPosition());
            }
            panel.editorHost.pause();
            panel.playStateButton.setImageResource(R.drawable.edit_music_play);
        } else {
            panel.resumePlayback();
        }
    }
}
