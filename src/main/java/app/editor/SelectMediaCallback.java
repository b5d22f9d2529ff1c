package app.editor;

import app.editor.picker.MediaListAdapter;
import com.dordavia.SelectMedia_Activity_edit;

/**
 * Holds the picker screen for the adapter's selection listener; no callbacks are overridden here.
 */
public class SelectMediaCallback implements MediaListAdapter.SelectMediaListener {
    public final SelectMedia_Activity_edit activity;

    public SelectMediaCallback(SelectMedia_Activity_edit activity) {
        this.activity=activity;
    }
}
