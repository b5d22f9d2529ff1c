/*
 * Lists local videos as music rows. onCreateView builds the list, adapter, ScanHandler and
 * LocalMusicController, then starts ActionRunnable on a pool thread. scanLocalMedia runs off the
 * UI thread: it reads the video MediaStore, turns each valid file into a row, and posts message
 * 500 when done, or 1001 when AppPrefs.isAvailable() is false. The stopped flag is set on view or
 * fragment destroy, or by a cancelled progress dialog; it ends a running scan early and suppresses
 * its final message.
 */
package app.collage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.gallery.picker.ItemAdapter;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.editor.model.MusicSource;
import app.editor.collage.LocalMusicController;
import app.editor.utils.AppPrefs;
import app.editor.util.ProgressDialog;

public class LocalMusicFragment extends BaseFragment {

    /**
     * Empty interface; the controller kept in callback is handed to the file browser by
     * ScanChoiceListener.
     */
    public interface LocalMusicCallback {
    }

    public View rootView;

    public ListView listView;

    public ItemAdapter adapter;

    public Button scanButton;

    public MusicSource musicSource;

    public Handler handler;

    public LocalMusicCallback callback;

    public ProgressDialog progressDialog;

    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();

    /**
     * Rows produced by the latest scan; cleared at the start of each scan and on destroy.
     */
    public ArrayList<ItemAdapter.ListEntry> scannedItems = new ArrayList<>();

    /**
     * Group tag and running position stamped on each scanned row; scanPosition grows by one per
     * row added.
     */
    public int scanGroup = 0, scanPosition = 0;

    /**
     * Checked by the scan loop before each row; once true, the scan stops and sends no completion
     * message.
     */
    public boolean stopped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // UI
        rootView = inflater.inflate(R.layout.dordavia_localmusic_layout, container,
                false);
        scanButton = (Button) rootView.findViewById(R.id.scan_sd);
        listView = (ListView) rootView.findViewById(R.id.expandable_mymusic);
        listView.setOnItemClickListener(new SourceItemClickListener(this));
        scanButton.setText(getString(R.string.scan_video));
        scanButton.setOnClickListener(new ScanButtonClickListener(this));
        adapter = new ItemAdapter(getContext());
        listView.setAdapter(adapter);

        handler = new ScanHandler(this);
        callback = new LocalMusicController(this);
        ThreadPoolUtils.executeEx(new ActionRunnable(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Set before the lists are cleared, so that a running scan stops at its next row.
        stopped = true;
        super.onDestroy();

        adapter.release();
        items.clear();
        scannedItems.clear();

        if (null != handler) {
            // Drops pending 1001 and 500 messages so that the handler does not act on a destroyed
            // fragment.
            handler.removeMessages(1001);
            handler.removeMessages(500);
        }
    }

    @Override
    public void onDestroyView() {
        stopped = true;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (null != adapter) {
            // The adapter's pause, start and stop calls follow the fragment's own lifecycle.
            adapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != adapter) {
            adapter.start();
        }
    }

    @Override
    public void onStop() {
        adapter.stop();
        super.onStop();
    }

    public static void scanLocalMedia(LocalMusicFragment owner) {
        // When storage is reported unavailable, only message 1001 is sent and nothing is scanned.
        if (!AppPrefs.isAvailable()) {
            owner.handler.sendEmptyMessage(1001);
            return;
        }

        owner.scannedItems.clear();

        ContentResolver cr = owner.context.getContentResolver();
        // Queries every external video with the default columns and order.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (null != cursor) {
            while (!owner.stopped && cursor.moveToNext()) {
                final String sid = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                final String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                final String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                final long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                // Each video goes through VirtualVideo.createMusic and DownloadTask.validate, and
                // rows whose task is not valid are skipped.
                Music music = VirtualVideo.createMusic(path);
                DownloadTask task = new DownloadTask();
                task.path = music.getMusicPath();
                task.validate();
                if (task.valid) {
                    String title;
                    // The title falls back from the display name to the file name, and then to a
                    // fixed placeholder.
                    if (TextUtils.isEmpty(name)) {
                        File file = new File(path);
                        title = file.getName();
                    } else {
                        title = name;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = "\u672a\u547d\u540d";
                    }

                    // Titles over 25 characters keep the first 12, an ellipsis and the last 10; a
                    // 40-character name becomes characters 0–11 + "..." + characters 30–39, 25 in
                    // all.
                    int nameLength = title.length();
                    int maxLength = 25;
                    if (nameLength > maxLength) {
                        title = title.substring(0, maxLength / 2) + "..." + title.substring(nameLength - (maxLength / 2 - 2), nameLength);
                    }
                    task.title = title;
                    task.sid = sid;
                    task.duration = duration;

                    MusicItem item = new MusicItem();
                    item.track = task;

                    ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
                    entry.item = item;
                    // Type 0 is a music row, as in the other lists; flag 2 sets these apart from
                    // database rows (0) and candidate rows (1).
                    entry.flag = 2;
                    entry.type = 0;
                    entry.group = owner.scanGroup;
                    entry.position = owner.scanPosition++;
                    if (null != owner.adapter && null != owner.adapter.entries) {
                        owner.adapter.entries.add(entry);
                    }
                    owner.scannedItems.add(entry);
                }
            }

            // The cursor is closed even when the loop ended because of stopped.
            cursor.close();
        }

        if (!owner.stopped) {
            owner.handler.sendEmptyMessage(500);
        }
    }
}
