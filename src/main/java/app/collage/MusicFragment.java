/*
 * Lists the music source's download tasks through an ItemAdapter and keeps that adapter in step
 * with the fragment lifecycle. On every start the tasks are rebuilt into list entries. Two
 * messages queued to the handler first reset the adapter and then give it the rebuilt entries and
 * the current selection. Taps on a row go to the adapter's select method.
 */
package app.collage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.editor.ConfigStore;
import app.editor.db.MusicDatabase;
import app.editor.media.AlertDialogHelper;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.editor.model.MusicSource;
import app.gallery.picker.ItemAdapter;

public class MusicFragment extends BaseFragment {
    public ItemAdapter adapter;
    public ListView musicList;
    public MusicSource musicSource;

    public MusicFragment() {
    }

    /**
     * Entries rebuilt on each onStart and handed to the adapter by handler message 2.
     */
    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();
    /**
     * Path of the chosen track; empty means none, and message 2 clears it when the file no longer
     * exists.
     */
    public String selectedPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stores are set up here, before any view exists, so later code in this fragment
        // finds them initialised.
        MusicDatabase.getInstance().init(getActivity());
        ConfigStore.init(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dordavia_mymusic_layout, container, false);
        FragmentActivity activity = getActivity();
        musicList = (ListView) findView(R.id.expandable_mymusic);
        musicList.setOnItemClickListener(itemClickListener);
        adapter = new ItemAdapter(activity);
        musicList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter created in onCreateView before the fragment itself is torn down.
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.start();
        adapter.paused = false;
        if (adapter.entries != null && adapter.entries.size() != 0) {
            adapter.notifyDataSetChanged();
        }
        // Only queued here; handleMessage runs later on the handler's looper, with 1 before 2
        // because they are sent in that order.
        handler.sendEmptyMessage(1);
        items.clear();
        // Counters restart on every start, so three tasks always become positions 0, 1 and 2.
        sectionIndex = 0;
        itemCount = 0;
        if (musicSource != null) {
            ArrayList<DownloadTask> tasks = musicSource.tasks;
            if (tasks != null) {
                int len = tasks.size();
                for (int i = 0; i < len; i++) {
                    {
                        ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
                        MusicItem musicItem = new MusicItem();
                        musicItem.track = tasks.get(i);
                        entry.item = musicItem;
                        // Every task becomes an entry of type 0 and flag 1; its group is
                        // sectionIndex, which stays 0 throughout this loop.
                        entry.type = 0;
                        entry.flag = 1;
                        entry.group = sectionIndex;
                        entry.position = itemCount++;
                        if (adapter != null && adapter.entries != null) {
                            // The entry also goes straight into the adapter's own list, skipped
                            // when the adapter or its list is null.
                            adapter.entries.add(entry);
                        }
                        items.add(entry);
                    }
                }
            }
        }
        handler.sendEmptyMessage(2);
    }

    public int sectionIndex = 0, itemCount = 0;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Selection is left to the adapter, given the tapped row view and its position.
            adapter.select(view, i, false);
        }
    };
    // 1: refresh the list, 2: show the loaded items
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
            case 1:
                adapter.reset();
                break;

            case 2:
                adapter.loading = false;
                // Example: a selected file deleted since the last visit makes selectedPath empty,
                // so setData gets no selection instead of a missing file.
                if (!TextUtils.isEmpty(selectedPath) && !new File(selectedPath).exists()) {
                    selectedPath = "";
                }
                adapter.setData(items, selectedPath);
                adapter.listView = musicList;
                // Closes the loading indicator once the adapter holds the new data.
                AlertDialogHelper.dismissLoading();
                break;
            }
        }
    };

    @Override
    public void onStop() {
        // Stops the adapter, the counterpart of the start call in onStart.
        adapter.stop();
        super.onStop();
    }
}
