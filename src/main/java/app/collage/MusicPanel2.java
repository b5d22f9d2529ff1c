package app.collage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import app.editor.db.MusicDatabase;
import app.gallery.picker.ItemAdapter;

/**
 * The recent music page: the songs downloaded lately, newest first (RecentHistoryLoader). Rows are
 * ticked and the ticked ones removed from the list at once; a long press deletes one song with its
 * file.
 */
public class MusicPanel2 extends MusicListPage {
    public int groupIndex;
    public int itemIndex;
    public boolean removed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before update() first rebuilds the list from the database.
        MusicDatabase.getInstance().init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createList(inflater, container, R.layout.dordavia_recent_layout);
        // Set before update(), so the rows are built as checkable from the first show.
        adapter.checkable = true;
        findView(R.id.btnRemoveSelected).setOnClickListener(new RemoveSelectedClickListener(this));
        update();
        return rootView;
    }

    /** Builds the list again from the downloaded songs. */
    public void update() {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                // items is emptied on the worker thread before RecentHistoryLoader fills it again.
                items.clear();
                new RecentHistoryLoader(MusicPanel2.this).run();
            }
        });
    }

    @Override
    public DialogInterface.OnClickListener deleteListener(ItemAdapter.ListEntry entry) {
        // Unlike the downloaded page, every row here can be deleted. The type check in
        // MusicListPage still excludes headers.
        return new DeleteConfirmListener(this, entry.item.track);
    }

    @Override
    public DialogInterface.OnClickListener keepListener() {
        return new DismissClickListener2(this);
    }
}
