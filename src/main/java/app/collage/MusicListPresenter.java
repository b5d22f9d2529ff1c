package app.collage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.db.MusicDatabase;
import app.editor.media.AlertDialogHelper;
import app.editor.model.DownloadTask;
import app.gallery.picker.ItemAdapter;

/**
 * The downloaded music page: the downloaded songs with their download counts from the server
 * (group 0), then the device's songs as candidates (group 1), built by MusicListLoader. A long
 * press deletes a downloaded song.
 */
public class MusicListPresenter extends BaseFragment {
    public int group;
    public int index;
    public int rangeStart;
    public int rangeEnd = -1;
    public ListView listView;
    public ItemAdapter adapter;
    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();
    public String title;
    public String headerTitle;
    public ArrayList<DownloadTask> candidates = new ArrayList<>();

    /** 2: show the list built. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && adapter != null) {
                adapter.setData(items, null);
                adapter.listView = listView;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicDatabase.getInstance().init(getActivity());
        title = getString(R.string.music_downloaded);
        headerTitle = getString(R.string.local);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dordavia_mymusic_layout, container, false);
        listView = findView(R.id.expandable_mymusic);
        adapter = new ItemAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.select(view, position, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ItemAdapter.ListEntry entry = adapter.getItem(position);
                // Only a downloaded song (group 0) can be deleted here.
                if (entry.type != 0 || entry.group != 0) {
                    return false;
                }
                AlertDialogHelper.showConfirm(getActivity(), "", getString(R.string.music_delete_confirm),
                        getString(R.string.cancel), new DismissClickListener(MusicListPresenter.this),
                        getString(R.string.del), new DeleteMusicFromListener(MusicListPresenter.this, entry.item.track));
                return true;
            }
        });
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                candidates.clear();
                candidates.addAll(PlaylistPresenter.deviceSongs(context));
                items.clear();
                new MusicListLoader(MusicListPresenter.this).run();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeMessages(2);
        adapter.release();
        adapter = null;
        super.onDestroyView();
    }
}
