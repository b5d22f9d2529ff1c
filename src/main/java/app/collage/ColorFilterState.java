/*
 * Lookup-filter panel whose list comes from a LookupFilterCatalog built in onAttach. Tapping item
 * n reaches onStrengthChanged(n), which applies filter n through the base class and starts the
 * host's playback if it is stopped.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valnotec.master.R;

import app.effect.LookupFilterCatalog;

public class ColorFilterState extends FilterBaseFragment {
    public LookupFilterCatalog strengthConfig;

    @Override
    public void onStrengthChanged(int level) {
        strengthLevel = level;
        // A real filter is re-applied only when it differs from the one already applied. An index
        // of 0 or below always resets to the normal filter.
        if (level >= 1) {
            if (appliedLevel != level) {
                applyFilter(level);
                appliedLevel = level;
                filterAdapter.checkedIndex = level;
                filterAdapter.notifyDataSetChanged();
            }
        } else {
            appliedLevel = level;
            applyFilter(appliedLevel);
            filterAdapter.setChecked(appliedLevel);
        }
        if (!filterHost.isPlaying())
            filterHost.play();
    }

    @Override
    public int layoutId() {
        return R.layout.frg_lookup_base_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        strengthConfig = new LookupFilterCatalog(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.strengthLayout).setVisibility(View.VISIBLE);
        // The catalog items are bound with the index taken from the host or sink, so that entry
        // shows as checked.
        filterAdapter.bindData(true, strengthConfig.items, strengthLevel);
        filterAdapter.notifyDataSetChanged();
    }
}
