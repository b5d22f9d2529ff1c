/*
 * Removes a downloaded track chosen in the music list. The file and its database record are
 * deleted with the adapter paused. The presenter's items are then refilled from the adapter's
 * entries minus every music row whose path matches, and message 2 is posted to the handler.
 */
package app.collage;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import app.gallery.picker.ItemAdapter;
import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;

public class DeleteMusicFromListener implements DialogInterface.OnClickListener {
    public final MusicListPresenter owner;
    public final DownloadTask item;

    public DeleteMusicFromListener(MusicListPresenter owner, DownloadTask item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        final MusicListPresenter o = owner;
        int position = 0;
        int total;
        final DownloadTask track = item;
        o.adapter.pause();
        final String path = track.path;
        try {
            // Exceptions from the file delete are logged and ignored, so the record is deleted
            // even when the file is not.
            new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicDatabase db = MusicDatabase.getInstance();
        db.deleteById(track.id);
        ArrayList<ItemAdapter.ListEntry> list = o.adapter.getEntries();
        o.items.clear();
        total = list.size();
        o.adapter.resume();
        // type 1 is a header row, type 0 a music row
        boolean hasListHeader = total > 2 && list.get(2).type == 1;
        for (int i = hasListHeader ? 2 : 0; i < total; i++) {
            ItemAdapter.ListEntry e = list.get(i);
            if (e.type == 0 &&
                    e.item.track.path.equals(path)) {
                continue;
            }
            // update position
            e.position = position;
            if (null != o.adapter && null != o.adapter.entries) {
                o.adapter.entries.add(e);
            }
            o.items.add(e);
            position++;
        }

        // Message 2 triggers the list refresh once all rows are in.
        o.handler.sendEmptyMessage(2);
    }
}
