/*
 * Lets the user walk the sub-folders of external storage and tick some of them for a song scan.
 * onCreate opens the storage root, and tapping a row calls showDir for that folder, which refills
 * DirAdapter's rows and redraws the list. Each row's check box writes into DirRow.checked, and
 * getCheckedDirs collects the ticked paths. Scanner walks a folder recursively and appends the
 * matching audio files to its paths list. The up, select-all, scan and close buttons get the
 * activity itself, and work on these public fields.
 */
package com.dordavia;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collage.LocalMusicFragment;
import app.collage.PlaylistPresenter;
import app.editor.DirSelectClickListener;
import app.editor.ParentDirClickListener;
import app.editor.SelectAllCheckListener;
import app.editor.SightseeingCloseClick;

/**
 * Browses the device's folders to scan chosen ones for songs. The songs found go to the local
 * video page that opened the screen (musicCallback), or else to the playlist's scan (adapter).
 */
public class SightseeingFileActivity extends BaseActivity {
    /** The local video page waiting for the scan; null when the playlist page opened the screen. */
    public static LocalMusicFragment.LocalMusicCallback musicCallback;

    /** The folder shown. */
    public TextView pathText;
    public DirAdapter dirAdapter;
    /**
     * Read from PlaylistPresenter's static downloader once, when the activity object is
     * constructed, so a later change to that static field is not seen here.
     */
    public PlaylistPresenter.Downloader adapter = PlaylistPresenter.downloader;
    public Scanner scanner = new Scanner();

    /** A sub-folder row: its folder, checked for the scan. */
    public static class DirRow {
        public final File dir;
        public boolean checked;

        public DirRow(File dir) {
            this.dir = dir;
        }
    }

    /** The sub-folders of the folder shown. */
    public class DirAdapter extends BaseAdapter {
        /**
         * Refilled by showDir for each folder shown; getView, getItem and getCheckedDirs all read
         * it by position.
         */
        public ArrayList<DirRow> rows = new ArrayList<>();

        /** The ticked folders. */
        public List<String> getCheckedDirs() {
            // Paths come out in row order, which showDir sorted; an empty list means nothing is
            // ticked.
            ArrayList<String> dirs = new ArrayList<>();
            for (DirRow row : rows) {
                if (row.checked) {
                    dirs.add(row.dir.getAbsolutePath());
                }
            }
            return dirs;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public DirRow getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(SightseeingFileActivity.this).inflate(R.layout.item_sightseeing_dir, parent, false);
            final DirRow row = rows.get(position);
            ((TextView) view.findViewById(R.id.tvDirName)).setText(row.dir.getName());
            CheckBox check = view.findViewById(R.id.cbDir);
            // The listener is cleared first because a recycled check box still carries the
            // listener of the row it showed before, and setChecked would otherwise write this
            // row's state into that other row.
            check.setOnCheckedChangeListener(null);
            check.setChecked(row.checked);
            // The new listener captures this row, so ticking changes only row.checked and does not
            // redraw the list.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    row.checked = isChecked;
                }
            });
            return view;
        }
    }

    /** The songs found in the ticked folders and all their sub-folders. */
    public static class Scanner {
        /**
         * Results are appended, so scanning several folders with one Scanner gathers them into one
         * list, in scan order.
         */
        public ArrayList<String> paths = new ArrayList<>();

        public ArrayList<String> getPaths() {
            return paths;
        }

        public void scan(File dir) {
            // listFiles returns null for a folder that cannot be read, and such a folder is
            // skipped instead of failing the whole scan.
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            // Files sort by path name, so songs come out alphabetically within a folder, and a
            // sub-folder's songs appear where that sub-folder falls in the order.
            Arrays.sort(files);
            for (File file : files) {
                // Lower-casing makes the extension test case-insensitive: "Song.MP3" matches
                // ".mp3".
                String name = file.getName().toLowerCase();
                if (file.isDirectory()) {
                    // Each sub-folder is scanned in full before the next entry of this folder, at
                    // any depth.
                    scan(file);
                } else if (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".aac") || name.endsWith(".wav")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sightseeing_file);
        pathText = findViewById(R.id.tvSightseeingPath);
        dirAdapter = new DirAdapter();
        ListView list = findViewById(R.id.lvSightseeing);
        list.setEmptyView(findViewById(R.id.tvSightseeingEmpty));
        list.setAdapter(dirAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDir(dirAdapter.getItem(position).dir.getAbsolutePath());
            }
        });
        findViewById(R.id.btnLeft).setOnClickListener(new SightseeingCloseClick(this));
        findViewById(R.id.btnSightseeingUp).setOnClickListener(new ParentDirClickListener(this));
        ((CheckBox) findViewById(R.id.cbSightseeingAll)).setOnCheckedChangeListener(new SelectAllCheckListener(this));
        findViewById(R.id.btnSightseeingScan).setOnClickListener(new DirSelectClickListener(this));
        showDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Shows the sub-folders of dir; above the storage root there is nothing to open. */
    public void showDir(String dir) {
        File folder = new File(dir);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The prefix test keeps browsing inside the storage root: with root "/storage/emulated/0",
        // its parent "/storage/emulated" fails startsWith, and the call returns with the list
        // unchanged, so the up button stops at the root.
        if (!folder.isDirectory() || !folder.getAbsolutePath().startsWith(root)) {
            return;
        }
        pathText.setText(folder.getAbsolutePath());
        dirAdapter.rows.clear();
        File[] dirs = folder.listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File file : dirs) {
                // Only visible folders become rows; files and hidden folders are left out.
                if (file.isDirectory() && !file.isHidden()) {
                    dirAdapter.rows.add(new DirRow(file));
                }
            }
        }
        ((CheckBox) findViewById(R.id.cbSightseeingAll)).setChecked(false);
        dirAdapter.notifyDataSetChanged();
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
