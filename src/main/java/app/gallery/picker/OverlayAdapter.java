package app.gallery.picker;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.editor.media.TimeFormat;

/**
 * The list of an overlay editor's items (captions, stickers, graffiti, picture-in-picture clips),
 * one cell each with its label and time range. The selected cell is highlighted, and so are the
 * items shown at currentTime (activeItems, by row, filled as the rows are bound). A tap selects
 * the row and hands it to listener.
 */
public abstract class OverlayAdapter<T> extends SelectableAdapter<OverlayAdapter.Holder> {
    public final ArrayList<T> items = new ArrayList<>();
    public final SparseArray<T> activeItems = new SparseArray<>();
    public int currentTime;

    public abstract int startOf(T item);

    public abstract int endOf(T item);

    public abstract String labelOf(T item);

    public void setData(List<T> list, int selected) {
        // Passing items itself keeps the list as it is. Clearing it first would empty it before
        // addAll.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        // Emptied here and refilled as rows are bound again.
        activeItems.clear();
        this.selected = selected;
        notifyDataSetChanged();
    }

    /** Selects a row in place of the one selected before (-1: none). */
    public void setChecked(int previous, int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(newCell(parent), new RowClickListener());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        // The bounds are strict. For an item at 1000-2000, currentTime 1000 or 2000 is not active,
        // and 1001 is.
        boolean active = startOf(item) < currentTime && endOf(item) > currentTime;
        if (active) {
            // Only rows that have been bound are tracked, so activeItems holds active rows among
            // those bound so far.
            activeItems.put(position, item);
        } else {
            activeItems.remove(position);
        }
        holder.label.setText(labelOf(item) + "\n" + TimeFormat.format(startOf(item)) + "-" + TimeFormat.format(endOf(item)));
        // Selected takes precedence over active, and active over plain.
        holder.label.setBackgroundColor(position == selected ? 0xFFFFB300 : active ? 0xFF5C6BC0 : 0xFF37474F);
        holder.clickListener.position = position;
    }

    public class RowClickListener extends PositionClickListener {
        @Override
        public void onClick(View view) {
            // A tap on the row already selected is ignored unless allowReselect is set.
            if (position == selected && !allowReselect) {
                return;
            }
            setChecked(selected, position);
            if (listener != null) {
                listener.onItemClick(position, getItem(position));
            }
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final OverlayAdapter<?>.RowClickListener clickListener;

        public Holder(TextView label, OverlayAdapter<?>.RowClickListener clickListener) {
            super(label);
            this.label = label;
            this.clickListener = clickListener;
            label.setOnClickListener(clickListener);
        }
    }
}
