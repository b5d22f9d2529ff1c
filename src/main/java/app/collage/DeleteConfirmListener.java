/*
 * Deletes a local music track when its dialog button is clicked: it removes the file and the
 * track's MusicDatabase row, rebuilds the adapter's entries and owner.items without the track, and
 * then sends message 2 to owner.handler.
 */
package app.collage;

import android.content.DialogInterface;

import app.editor.db.MusicDatabase;
import app.gallery.picker.ItemAdapter;
import app.editor.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MusicPanel2 owner;
    public final DownloadTask filterItem;

    public DeleteConfirmListener(MusicPanel2 owner, DownloadTask filterItem) {
        this.owner = owner;
        this.filterItem = filterItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadTask localMusic = filterItem;
        ItemAdapter adapter = owner.adapter;
        adapter.reset();
        String localPath = localMusic.path;
        try {
            (new File(localPath)).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicDatabase.getInstance().deleteById(localMusic.id);
        // The entries are read before the adapter is cleared, and each entry copied back gets a
        // new position counted from 0.
        ArrayList<ItemAdapter.ListEntry> menuList = owner.adapter.getEntries();
        owner.items.clear();
        int menuSize = menuList.size();
        owner.adapter.clearEntries();
        // When entry 2 has type 1, copying starts at 2; otherwise at 0.
        int i = menuSize > 2 && menuList.get(2).type == 1 ? 2 : 0;
        for (int index = 0; i < menuSize; i++) {
            ItemAdapter.ListEntry entry = menuList.get(i);
            // Only entries of type 0 whose track path equals the deleted path are skipped. For
            // example, with five entries and a match at 3, the other four get positions 0 to 3.
            if (entry.type == 0 && entry.item.track.path.equals(localPath))
                continue;
            entry.position = index;
            if (owner.adapter.entries != null) {
                owner.adapter.entries.add(entry);
            }
            owner.items.add(entry);
            ++index;
        }
        owner.handler.sendEmptyMessage(2);

    }
}
