package app.collage;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.media.AlertDialogHelper;
import app.gallery.picker.ItemAdapter;

/**
 * A page of songs of the music screen: the rows built in items are shown on message 2; a tap picks
 * (or ticks) a song, a long press asks before the page deletes it.
 */
public class MusicListPage extends BaseFragment {
    public ListView listView;
    public ItemAdapter adapter;
    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();

    /** 2: show the list built. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after onDestroyView finds adapter null and is ignored.
            if (msg.what == 2 && adapter != null) {
                adapter.setData(items, null);
                adapter.listView = listView;
                onListShown();
            }
        }
    };

    /**
     * Called after each list is shown; does nothing here.
     */
    public void onListShown() {
    }

    /** What deletes the song of entry once confirmed; null when it cannot be deleted here. */
    public DialogInterface.OnClickListener deleteListener(ItemAdapter.ListEntry entry) {
        // Null by default, so a long press on this page deletes nothing.
        return null;
    }

    /** What the delete dialog's cancel does besides closing. */
    public DialogInterface.OnClickListener keepListener() {
        return null;
    }

    /** Inflates the page's layout and sets up its list (expandable_mymusic). */
    public View createList(LayoutInflater inflater, ViewGroup container, int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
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
                // Entries of another type, such as the headers (type 1, see
                // PlaylistPresenter.header), never offer a delete.
                DialogInterface.OnClickListener delete = entry.type == 0 ? deleteListener(entry) : null;
                if (delete == null) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
                // The dialog has an empty title; cancel runs keepListener(), delete runs the
                // page's listener for this entry.
                AlertDialogHelper.showConfirm(getActivity(), "", getString(R.string.music_delete_confirm),
                        getString(R.string.cancel), keepListener(), getString(R.string.del), delete);
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending shows are removed first, then adapter is set to null, so a late message 2 cannot
        // reach a released adapter.
        handler.removeMessages(2);
        adapter.release();
        adapter = null;
        super.onDestroyView();
    }
}
