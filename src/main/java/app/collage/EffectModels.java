/*
 * Builds its RecyclerView in code and fills the adapter with one MediaItem per entry of the
 * engine_filters string array, each item's id being its index there. A tap stores that id in
 * filterId and passes a VisualFilterConfig for it to the host activity, which must implement
 * VisualFilterListener.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.VisualFilterConfig;
import com.valnotec.master.R;

import app.editor.listener.ItemClickCallback;
import app.editor.model.MediaItem;
import app.effect.VisualFilterListener;
import app.gallery.picker.OnlineItemAdapter;

/**
 * The engine's own colour filters (none, gray, sepia, cold, warm) as a list, or a grid when
 * altLayout is set: the one picked shows on the preview (filterId, at full strength filterValue).
 */
public class EffectModels extends BaseFragment {
    public boolean altLayout;
    public int filterId;
    public float filterValue = 1f;
    public VisualFilterListener filterHost;
    /**
     * Created with the fragment and kept across views, so its items are cleared before each fill.
     */
    public final OnlineItemAdapter adapter = new OnlineItemAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        filterHost = (VisualFilterListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(altLayout ? new GridLayoutManager(inflater.getContext(), 3)
                : new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The order of this array defines the filter ids: the first name gets id 0.
        String[] names = getResources().getStringArray(R.array.engine_filters);
        adapter.items.clear();
        for (int i = 0; i < names.length; i++) {
            MediaItem item = new MediaItem();
            item.id = i;
            item.label = names[i];
            item.downloaded = true;
            adapter.items.add(item);
        }
        // Marks filterId as selected, so a recreated view shows the last pick.
        adapter.selected = filterId;
        adapter.listener = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object item) {
                filterId = ((MediaItem) item).id;
                // The list position is passed along with the config, so the host gets both.
                filterHost.applyFilterConfig(new VisualFilterConfig(filterId), position);
            }
        };
        list.setAdapter(adapter);
        rootView = list;
        return list;
    }
}
