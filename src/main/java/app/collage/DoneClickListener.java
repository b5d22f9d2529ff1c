/*
 * Done button of the audio panel: it applies the panel's audio to the track and only then asks the
 * editor host to confirm the edit.
 */
package app.collage;

import android.view.View;

/**
 * 面板完成界面的点击事件
 */
public class DoneClickListener implements View.OnClickListener {

    private final AudioPanel musicPanel;

    public DoneClickListener(AudioPanel musicPanel) {
        super();
        this.musicPanel = musicPanel;
    }

    @Override
    public void onClick(View v) {
        this.musicPanel.applyAudioToTrack();
        this.musicPanel.editorHost.confirmEdit();
    }
}
