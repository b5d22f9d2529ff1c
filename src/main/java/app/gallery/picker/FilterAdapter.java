/*
 * Shows lookup filters in a RecyclerView, one row per filter with its icon and name. bindData
 * fills or extends the list and picks the checked row. setChecked moves the check and clears the
 * loading state. The checked row gets a highlighted name and a checked icon. The row equal to
 * currentId shows progress on its icon only while loadingState is 1. A tap hands the row's
 * position and filter to itemClickCallback, when one is set.
 */
package app.gallery.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavia.ui.ExtCircleSimpleDraweeView;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.listener.ItemClickCallback;
import app.editor.model.LookupFilterBase;
import app.editor.model.LookupFilterInfo;

import e.g.b.c.g.g.ca;

/**
 * A filter page's list: one round icon and name per lookup filter (row 0: none), the checked row
 * ringed, the row being downloaded (currentId) showing its progress while loadingState is 1.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    public final Context context;
    public final ArrayList<LookupFilterBase> items = new ArrayList<>();
    public ItemClickCallback<Object> itemClickCallback;
    /** The list is of lookup filters (the only kind here). */
    public boolean lookupMode;
    /**
     * Index of the highlighted row. It is not checked against the list size, so a value outside
     * the list highlights no row.
     */
    public int checkedIndex;
    public int loadingState;
    /**
     * Together with loadingState and progress, this picks the one row that shows download
     * progress. For example, currentId 3, loadingState 1 and progress 40 draw row 3 at 40, and
     * every other row at 100.
     */
    public int currentId = -1;
    public int progress = 100;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    /** The list (replacing the rows shown when replace) with one row checked. */
    public void bindData(boolean replace, List<? extends LookupFilterBase> list, int checked) {
        // When replace is false, the new filters are appended after the current rows, so checked
        // must index the combined list.
        if (replace) {
            items.clear();
        }
        items.addAll(list);
        checkedIndex = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int index) {
        checkedIndex = index;
        // Clearing loadingState makes every row show 100 again on the next bind, whatever
        // currentId holds.
        loadingState = 0;
        notifyDataSetChanged();
    }

    public LookupFilterInfo getItem(int position) {
        // Out-of-range positions such as -1 or items.size() return null instead of throwing.
        return position >= 0 && position < items.size() ? (LookupFilterInfo) items.get(position) : null;
    }

    public LookupFilterBase getFilter(int position) {
        return getItem(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, final int position) {
        LookupFilterBase item = items.get(position);
        holder.name.setText(item.name);
        holder.name.setTextColor(position == checkedIndex ? Color.rgb(0xFF, 0xB3, 0x00) : Color.WHITE);
        // A non-empty icon made only of digits is parsed as an int and passed to ca.showDrawable.
        // Any other non-empty string goes to ca.loadImage. A null or empty icon leaves the image
        // view untouched.
        if (!TextUtils.isEmpty(item.icon) && TextUtils.isDigitsOnly(item.icon)) {
            ca.showDrawable(holder.icon, Integer.parseInt(item.icon));
        } else if (!TextUtils.isEmpty(item.icon)) {
            ca.loadImage(holder.icon, item.icon);
        }
        holder.icon.setChecked(position == checkedIndex);
        holder.icon.setProgress(position == currentId && loadingState == 1 ? progress : 100);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    // Position is the one captured when the row was bound.
                    itemClickCallback.onItemClick(position, items.get(position));
                }
            }
        });
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public final ExtCircleSimpleDraweeView icon;
        public final TextView name;

        public FilterHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivItemImage);
            name = view.findViewById(R.id.tvItemCaption);
        }
    }
}
