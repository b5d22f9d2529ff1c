package app.gallery.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.listener.ItemClickCallback;
import app.editor.model.LookupFilterBase;

/**
 * A row of filters by name; the checked one is marked, and a tap hands its position and filter to
 * itemClickCallback.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    public final Context context;
    public final ArrayList<LookupFilterBase> items = new ArrayList<>();
    public ItemClickCallback<Object> itemClickCallback;
    public int checkedIndex = 0;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setChecked(int index) {
        checkedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, final int position) {
        final LookupFilterBase filter = items.get(position);
        holder.nameText.setText(filter.name);
        holder.nameText.setSelected(position == checkedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(position, filter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public FilterHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvFilterName);
        }
    }
}
