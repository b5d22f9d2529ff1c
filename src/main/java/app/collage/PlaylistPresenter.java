package app.collage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.editor.util.ProgressDialog;
import app.gallery.picker.ItemAdapter;

/**
 * The local music page: the device's songs (group 0, from the media store, plus the songs of the
 * folders last scanned) and the downloaded ones (group 1). The scan button offers a new scan or
 * the folder browser; a long press deletes a song and its file.
 */
public class PlaylistPresenter extends MusicListPage {

    /** The scan's state, shared with the folder browser: its dialog and the songs it found. */
    public static class Downloader {
        /**
         * Static, so every page instance and the folder browser share one scan state, and the
         * folder songs outlive the page's view.
         */
        public boolean finished;
        public boolean cancelled;
        public ProgressDialog progressDialog;
        public ArrayList<String> folderSongs = new ArrayList<>();

        /** The songs of a folder scan (mode 3), listed with the device's songs from now on. */
        public void update(int mode, ArrayList<String> paths) {
            // A cancelled scan keeps the previous folder songs. mode is not read.
            if (!cancelled) {
                // A copy, so later changes to the caller's list do not reach folderSongs.
                folderSongs = new ArrayList<>(paths);
            }
        }
    }

    public static Downloader downloader = new Downloader();

    public boolean cancelled;

    /** The folder browser's scan is done ("intent_update"): the list is built again. */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with this extra set to true rebuilds the list. It rebuilds with
            // mode 3 and the folder songs.
            if (intent.getBooleanExtra("siahtseeingUpdate", false)) {
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(PlaylistPresenter.this, 3, downloader.folderSongs);
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createList(inflater, container, R.layout.dordavia_localmusic_layout);
        Button scan = findView(R.id.scan_sd);
        scan.setText(R.string.scan_music);
        scan.setOnClickListener(new SdCardClickListener(this));
        // Registered with each view and unregistered in onDestroyView. RECEIVER_NOT_EXPORTED
        // limits it to this app's broadcasts.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("intent_update"), Context.RECEIVER_NOT_EXPORTED);
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                // The first build uses mode 2 and the folder songs kept from the last scan.
                startDownload(PlaylistPresenter.this, 2, downloader.folderSongs);
            }
        });
        return rootView;
    }

    /** The scan's dialog closes when its songs are shown. */
    @Override
    public void onListShown() {
        // Nulled after finishing, so a later show does not finish the same dialog again.
        if (downloader.progressDialog != null) {
            downloader.progressDialog.finish();
            downloader.progressDialog = null;
        }
    }

    @Override
    public DialogInterface.OnClickListener deleteListener(ItemAdapter.ListEntry entry) {
        return new DeleteItemClickListener(this, entry.item.track);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears the view down, pairing the registration made in
        // onCreateView.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the list off the main thread: the device's songs and the given folder songs (flag
     * mode), then the downloaded ones; message 2 shows it. A cancelled scan shows nothing new.
     */
    public static void startDownload(PlaylistPresenter owner, int mode, Object folderSongs) {
        // Cleared at the start, so only a cancel set during this build stops it.
        owner.cancelled = false;
        ArrayList<ItemAdapter.ListEntry> list = new ArrayList<>();
        // position is the entry's index in list. For example, the header is 0, two device songs
        // are 1 and 2, and the downloaded header is then 3.
        list.add(header(owner.getString(R.string.local), 0, list.size()));
        ArrayList<String> paths = new ArrayList<>();
        for (DownloadTask task : deviceSongs(owner.context)) {
            if (owner.cancelled) {
                break;
            }
            paths.add(task.path);
            list.add(row(task, mode, 0, list.size()));
        }
        if (folderSongs != null) {
            // folderSongs must be an ArrayList of path strings; anything else fails this cast.
            for (String path : (ArrayList<String>) folderSongs) {
                // A folder song already listed from the media store, by the same path, is not
                // repeated. Folder songs get their file name as title and a duration of 0.
                if (!paths.contains(path)) {
                    list.add(row(path, new File(path).getName(), 0, mode, 0, list.size()));
                }
            }
        }
        list.add(header(owner.getString(R.string.music_downloaded), 1, list.size()));
        for (DownloadTask task : MusicDatabase.getInstance().getAll()) {
            // Downloaded songs always get flag 0 and group 1, whatever the mode.
            list.add(row(task, 0, 1, list.size()));
        }
        // A cancel during the build drops the whole result, leaving the shown list unchanged.
        if (owner.cancelled) {
            return;
        }
        // items is replaced on the main thread. Message 2 below is queued behind this post on the
        // same looper, so the list is filled before it is shown.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.items.clear();
                owner.items.addAll(list);
            }
        });
        downloader.finished = true;
        owner.handler.sendEmptyMessage(2);
    }

    /** The songs of the device's media store, by title. */
    public static ArrayList<DownloadTask> deviceSongs(Context context) {
        ArrayList<DownloadTask> songs = new ArrayList<>();
        // A null projection returns every column. The songs are sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Audio.Media.TITLE);
        // With no cursor the list is empty. A missing column throws from getColumnIndexOrThrow.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                task.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                task.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                songs.add(task);
            }
            cursor.close();
        }
        return songs;
    }

    static ItemAdapter.ListEntry header(String title, int group, int position) {
        ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
        // Type 1 marks a header; MusicListPage never offers a delete on it.
        entry.type = 1;
        entry.title = title;
        entry.group = group;
        entry.position = position;
        return entry;
    }

    static ItemAdapter.ListEntry row(String path, String title, long duration, int flag, int group, int position) {
        DownloadTask task = new DownloadTask();
        task.path = path;
        task.title = title;
        task.duration = duration;
        return row(task, flag, group, position);
    }

    static ItemAdapter.ListEntry row(DownloadTask task, int flag, int group, int position) {
        MusicItem item = new MusicItem();
        item.track = task;
        ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
        entry.item = item;
        entry.flag = flag;
        entry.group = group;
        entry.position = position;
        return entry;
    }
}
