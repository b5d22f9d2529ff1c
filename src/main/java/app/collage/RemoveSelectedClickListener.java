/*
 * Deletes the checked tracks of a MusicPanel2 from the music database, then marks the panel as
 * changed and refreshes it.
 */
package app.collage;

import android.view.View;

import java.util.ArrayList;

import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.gallery.picker.ItemAdapter;

public class RemoveSelectedClickListener implements View.OnClickListener {
    public final MusicPanel2 host;

    public RemoveSelectedClickListener(MusicPanel2 host) {
        super();
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        final MusicPanel2 panel = host;
        if (panel == null) {
            // throw null raises a NullPointerException when no panel is set.
            throw null;
        }
        ArrayList<DownloadTask> records = MusicDatabase.getInstance().getAll();
        ArrayList<ItemAdapter.ListEntry> entries = panel.adapter.getEntries();
        // Entry 0 is skipped and entry i maps to record i - 1, so entries must follow database
        // order: a checked entry 3 deletes the third record.
        for (int i = 1; i < entries.size(); i++) {
            ItemAdapter.ListEntry listEntry = entries.get(i);
            if (listEntry.checked) {
                long id = records.get(i - 1).id;
                MusicDatabase.getInstance().deleteById(id);
            }
        }
        panel.removed = true;
        panel.update();
    }
}
