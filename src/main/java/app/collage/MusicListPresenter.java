package app.collage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.gallery.picker.ItemAdapter;

/**
 * The downloaded music page: the downloaded songs with their download counts from the server
 * (group 0), then the device's songs as candidates (group 1), built by MusicListLoader. A long
 * press deletes a downloaded song.
 */
public class MusicListPresenter extends MusicListPage {
    public int group;
    public int index;
    public int rangeStart;
    public int rangeEnd = -1;
    public String title;
    public String headerTitle;
    public ArrayList<DownloadTask> candidates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is initialised here, before the worker thread in onCreateView builds the
        // list.
        MusicDatabase.getInstance().init(getActivity());
        title = getString(R.string.music_downloaded);
        headerTitle = getString(R.string.local);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createList(inflater, container, R.layout.dordavia_mymusic_layout);
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. candidates is refilled with the device's songs before
                // MusicListLoader runs, and items is emptied so the loader starts from nothing.
                candidates.clear();
                candidates.addAll(PlaylistPresenter.deviceSongs(context));
                items.clear();
                new MusicListLoader(MusicListPresenter.this).run();
            }
        });
        return rootView;
    }

    /** Only a downloaded song (group 0) can be deleted here. */
    @Override
    public DialogInterface.OnClickListener deleteListener(ItemAdapter.ListEntry entry) {
        // A device song (group 1) gets no delete listener, so its long press does nothing.
        return entry.group == 0 ? new DeleteMusicFromListener(this, entry.item.track) : null;
    }

    @Override
    public DialogInterface.OnClickListener keepListener() {
        return new DismissClickListener(this);
    }
}
