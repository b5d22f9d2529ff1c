package app.collage;

import android.view.View;

import com.valnotec.master.R;

/**
 * 重置音乐的监听
 */
public class ResetMusicListener implements View.OnClickListener {

    private final MusicPanel musicPanel;

    public ResetMusicListener(MusicPanel musicPanel) {
        super();
        this.musicPanel = musicPanel;
    }

    @Override
    public void onClick(View v) {
        if (this.musicPanel.musics != null)
            this.musicPanel.musics.clear();

        if (this.musicPanel.thumbNailLine != null)
            this.musicPanel.thumbNailLine.y();

        // Unlike musics and thumbNailLine, selectedMusics and timeline are assumed non-null.
        this.musicPanel.selectedMusics.clear();
        this.musicPanel.timeline.setEnabled(true);
        this.musicPanel.timeline.c(0);

        this.musicPanel.playButton.setImageResource(R.drawable.edit_music_play);
        this.musicPanel.seekTo(0);

        this.musicPanel.refresh();
    }
}
