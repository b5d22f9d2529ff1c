package app.editor;

import app.editor.picker.MediaListAdapter;
import app.main.model.Clip;
import com.dordavia.SelectMedia_Activity_edit;

/**
 * Hands the video page's taps to the picker screen's selection, and refreshes its count.
 */
public class SelectMediaCallback implements MediaListAdapter.SelectMediaListener {
    public final SelectMedia_Activity_edit activity;

    public SelectMediaCallback(SelectMedia_Activity_edit activity) {
        this.activity=activity;
    }

    @Override
    public int onMediaToggle(Clip clip) {
        int status = activity.toggleItem(clip, -1);
        activity.refreshSelection();
        return status;
    }
}
