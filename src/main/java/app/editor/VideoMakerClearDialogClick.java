package app.editor;

import android.content.DialogInterface;

import app.collage.MusicPanel;

import com.dordavia.VideoMaker_Activity;

/**
 * Confirm button that clears all music from the editor before calling v1.
 */
public class VideoMakerClearDialogClick implements DialogInterface.OnClickListener {
    public final VideoMaker_Activity activity;

    public VideoMakerClearDialogClick(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MusicPanel m = this.activity.H;
        if (m != null) {
            m.editing = false;
            // The current track is removed from the timeline before the list is cleared and the
            // index set to -1.
            Timeline.instance.remove(m.currentMusic);
            if (m.thumbNailLine != null) {
                m.thumbNailLine.y();
            }
            m.musicList.clear();
            m.host.l(true);
            // -1 marks that no music entry is selected.
            m.selectedIndex = -1;
        }
        this.activity.v1();
    }
}
