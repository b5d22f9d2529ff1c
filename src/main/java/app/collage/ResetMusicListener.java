/*
 * Reset button of the audio panel. It empties the panel's music and audio lists and the audio
 * line, re-enables the timeline and scrolls it to the start. It then shows the play icon, seeks
 * the editor host to 0 and refreshes the panel.
 */
package app.collage;

import android.view.View;

import com.dordavia.ui.SubInfo;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * 重置音乐的监听
 */
public class ResetMusicListener implements View.OnClickListener {

    private final AudioPanel musicPanel;

    public ResetMusicListener(AudioPanel musicPanel) {
        super();
        this.musicPanel = musicPanel;
    }

    @Override
    public void onClick(View v) {
        if (this.musicPanel.musicList != null)
            this.musicPanel.musicList.clear();

        if (this.musicPanel.audioLine != null)
            this.musicPanel.audioLine.setSubs(new ArrayList<SubInfo>());

        // Unlike musicList and audioLine, audioList and timelineScroll are assumed non-null.
        this.musicPanel.audioList.clear();
        this.musicPanel.timelineScroll.setEnabled(true);
        this.musicPanel.timelineScroll.scrollToPosition(0, false);

        this.musicPanel.playStateButton.setImageResource(R.drawable.edit_music_play);
        this.musicPanel.editorHost.seekTo(0);

        // refresh runs last, after every list and position has been reset.
        this.musicPanel.refresh();
    }
}
