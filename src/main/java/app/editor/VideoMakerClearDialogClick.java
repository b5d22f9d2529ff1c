package app.editor;

import android.content.DialogInterface;

import app.collage.AudioPanel;

import com.dordavia.VideoMaker_Activity;
import com.dordavia.ui.SubInfo;

import java.util.ArrayList;

/**
 * Confirm button that clears the voice-over recordings from the editor before calling rebuildAndPlay.
 */
public class VideoMakerClearDialogClick implements DialogInterface.OnClickListener {
    public final VideoMaker_Activity activity;

    public VideoMakerClearDialogClick(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AudioPanel m = this.activity.voiceOverPanel;
        if (m != null) {
            m.menuVisible = false;
            // The recordings are removed from the timeline before the list is cleared and the
            // index set to -1.
            Timeline.instance.audios.clear();
            if (m.audioLine != null) {
                m.audioLine.setSubs(new ArrayList<SubInfo>());
            }
            m.audioList.clear();
            m.updateButtonsForMode(true);
            // -1 marks that no music entry is selected.
            m.selectedIndex = -1;
        }
        this.activity.rebuildAndPlay();
    }
}
