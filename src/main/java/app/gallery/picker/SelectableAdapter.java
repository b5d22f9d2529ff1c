package app.gallery.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with one selected row; a row's click listener knows its position.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public int selected = -1;
    /** Whether tapping the selected row again counts. */
    public boolean allowReselect;

    public abstract class PositionClickListener implements View.OnClickListener {
        public int position;
    }
}
