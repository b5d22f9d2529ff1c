package app.gallery.picker;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickCallback;

/**
 * A list adapter with one selected row (-1 none). A row's click listener knows its row
 * (PositionClickListener.position, set when the row is bound); a tap is handed to listener.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public int selected = -1;
    /** Whether tapping the selected row again counts. */
    public boolean allowReselect;
    public ItemClickCallback listener;

    /** A plain text cell for a row. */
    public static TextView newCell(ViewGroup parent) {
        TextView cell = new TextView(parent.getContext());
        // 8 dp converted to pixels. For example, density 2.0 gives 16 px.
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        return cell;
    }

    /**
     * An inner class, so a listener reaches its adapter's selected and listener.
     */
    public abstract class PositionClickListener implements View.OnClickListener {
        public int position;
    }
}
