/*
 * Turns the file paths of a folder scan into the local music fragment's rows and signals the
 * fragment's handler to show them. It reads and changes the fragment's shared fields: its list of
 * scanned rows, its scan group and its running position counter.
 */
package app.editor.collage;

import java.io.File;
import java.util.ArrayList;

import app.collage.LocalMusicFragment;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.gallery.picker.ItemAdapter;

/**
 * The local music page's end of a folder scan (SightseeingFileActivity): the songs found become the
 * page's rows (message 500).
 */
public class LocalMusicController implements LocalMusicFragment.LocalMusicCallback {
    public final LocalMusicFragment fragment;

    public LocalMusicController(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(ArrayList<String> paths) {
        // Once the fragment is stopped, a scan result is ignored; its rows and counter stay as
        // they were.
        if (fragment.stopped) {
            return;
        }
        // Rows from an earlier scan are dropped, but this method never resets scanPosition, so
        // positions go on from the last scan; after 3 songs at 0 to 2, the next scan starts at 3.
        fragment.scannedItems.clear();
        for (String path : paths) {
            DownloadTask task = new DownloadTask();
            task.path = path;
            // The title is the whole file name with its extension, e.g. song.mp3.
            task.title = new File(path).getName();
            task.validate();
            MusicItem item = new MusicItem();
            item.track = task;
            ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
            entry.item = item;
            entry.flag = 2;
            entry.group = fragment.scanGroup;
            entry.position = fragment.scanPosition++;
            fragment.scannedItems.add(entry);
        }
        fragment.handler.sendEmptyMessage(500);
    }
}
