/*
 * Sets every directory row of the activity's adapter to match the select-all checkbox, then
 * refreshes the list.
 */
package app.editor;

import android.widget.CompoundButton;

import com.dordavia.SightseeingFileActivity;

import java.util.ArrayList;

public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SightseeingFileActivity activity;

    public SelectAllCheckListener(SightseeingFileActivity sightseeingFileActivity) {
        this.activity = sightseeingFileActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SightseeingFileActivity.DirAdapter adapter = this.activity.dirAdapter;
        ArrayList<SightseeingFileActivity.DirRow> items = adapter.rows;
        // With no rows list, nothing is changed but the adapter is still notified.
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // Rows are written through adapter.rows, the same list that items refers to.
                adapter.rows.get(i).checked = isChecked;
            }
        }

        adapter.notifyDataSetChanged();
    }}
