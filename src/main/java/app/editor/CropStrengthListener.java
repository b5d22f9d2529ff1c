/*
 * Handles a tap on a filter list item. It records the tapped index and updates the strength label
 * and the adapter's checked item. It shows the strength controls and enables confirm only for
 * positions above 0.
 */
package app.editor;

import android.view.View;

import com.dordavia.Filter_Activity;
import com.valnotec.master.R;

import app.editor.listener.ItemClickCallback;

public class CropStrengthListener implements ItemClickCallback<Object> {
    public final Filter_Activity activity;

    public CropStrengthListener(Filter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Object data) {
        activity.currentIndex = position;
        // Position 0 or below always resets the selection. Higher positions update only when they
        // differ from lastStrength, setting checkedIndex directly and refreshing the list.
        if (position < 1) {
            activity.lastStrength = position;
            activity.updateStrengthLabel(position);
            activity.filterAdapter.setChecked(activity.lastStrength);

        } else if (activity.lastStrength != position) {
            activity.updateStrengthLabel(position);
            activity.lastStrength = position;
            activity.filterAdapter.checkedIndex = position;
            activity.filterAdapter.notifyDataSetChanged();
        }
        if (position <= 0) {
            // INVISIBLE rather than GONE, so the layout keeps its place.
            activity.findViewById(R.id.strengthLayout).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.strengthLayout).setVisibility(View.VISIBLE);
        }
        activity.confirmButton.setEnabled(position > 0);
    }
}
