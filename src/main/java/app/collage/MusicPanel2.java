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
import app.gallery.picker.ItemAdapter;

/**
 * The recent music page: the songs downloaded lately, newest first (RecentHistoryLoader). Rows are
 * ticked and the ticked ones removed from the list at once; a long press deletes one song with its
 * file.
 */
public class MusicPanel2 extends BaseFragment {
    public int groupIndex;
    public int itemIndex;
    public ListView listView;
    public ItemAdapter adapter;
    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();
    public boolean removed;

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dordavia_recent_layout, container, false);
        listView = findView(R.id.expandable_mymusic);
        adapter = new ItemAdapter(getActivity());
        adapter.checkable = true;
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
                if (entry.type != 0) {
                    return false;
                }
                AlertDialogHelper.showConfirm(getActivity(), "", getString(R.string.music_delete_confirm),
                        getString(R.string.cancel), new DismissClickListener2(MusicPanel2.this),
                        getString(R.string.del), new DeleteConfirmListener(MusicPanel2.this, entry.item.track));
                return true;
            }
        });
        findView(R.id.btnRemoveSelected).setOnClickListener(new RemoveSelectedClickListener(this));
        update();
        return rootView;
    }

    /** Builds the list again from the downloaded songs. */
    public void update() {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                items.clear();
                new RecentHistoryLoader(MusicPanel2.this).run();
            }
        });
    }

    @Override
    public void onDestroyView() {
        handler.removeMessages(2);
        adapter.release();
        adapter = null;
        super.onDestroyView();
    }
}
