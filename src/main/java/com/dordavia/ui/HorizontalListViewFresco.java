package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valnotec.master.R;

import e.m.exportui.ThrottledClickListener;

/**
 * A horizontal row of items (an icon over a label, by index), one of them selected. A click on an
 * item's view goes through ThrottledClickListener to select(item, true), which tells itemListener.
 */
public class HorizontalListViewFresco extends HorizontalScrollView {

    /** Told of an item the user picked, or one selected with notify. */
    public interface ItemListener {
        void onItemClick(int index, boolean changed);
    }

    /** While set, ThrottledClickListener drops a click that repeats within 10 ms. */
    public boolean throttleEnabled = true;
    /** Time of the last accepted click, in ms. */
    public long lastClickTime;
    /**
     * The last value passed to select, which may be null.
     */
    public Object selectedItem;

    public ItemListener itemListener;
    public boolean showSelection, singleSelect, autoScroll;
    /**
     * -1 until a holder is selected; then the int value of the current holder.
     */
    public int selectedIndex = -1;
    public int normalTextColor;
    public int selectedTextColor;
    public LinearLayout rowLayout;
    public final SparseArray<ItemHolder> itemHolders = new SparseArray<>();
    public ItemHolder currentHolder;

    public HorizontalListViewFresco(Context context) {
        this(context, null);
    }

    public HorizontalListViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalTextColor = ContextCompat.getColor(context, R.color.white);
        selectedTextColor = ContextCompat.getColor(context, R.color.sound_selected);
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowLayout);
    }

    /** Adds the item index: its icon and label. */
    public void addItem(int index, int iconId, String text) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = getResources().getDimensionPixelSize(R.dimen.add_sub_play_state_size);
        ExtCircleSimpleDraweeView icon = new ExtCircleSimpleDraweeView(getContext(), null);
        icon.setImageResource(iconId);
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(normalTextColor);
        // Wrapped to its text: a vertical row's default (match_parent) would cut it to the icon's width.
        view.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Side padding is a quarter of the icon size; e.g. a 40 px icon gives 10 px each side.
        view.setPadding(size / 4, 0, size / 4, 0);
        // The holder puts itself into itemHolders under index and wires the click. A repeated
        // index replaces the earlier holder in the map, while both views stay in the row.
        ItemHolder holder = new ItemHolder(this, index, view);
        holder.icon = icon;
        holder.label = label;
        rowLayout.addView(view);
    }

    public void setItemText(int index, String text) {
        // An unknown index is ignored.
        ItemHolder holder = itemHolders.get(index);
        if (holder != null) {
            holder.label.setText(text);
        }
    }

    public void setItemIconText(int index, int iconId, int textId) {
        ItemHolder holder = itemHolders.get(index);
        if (holder != null) {
            holder.icon.setImageResource(iconId);
            holder.label.setText(textId);
        }
    }

    /** Selects the item index; with notify the listener is told as for a click. */
    public void selectItem(int index, boolean notify) {
        select(index, false);
        // The listener gets changed = true even when this index was already selected.
        if (notify && itemListener != null) {
            itemListener.onItemClick(index, true);
        }
    }

    /**
     * Marks the holder of item as selected and all others as not; a selection made by the user
     * also scrolls the item into view and is told to the listener.
     */
    public void select(Object item, boolean byUser) {
        selectedItem = item;
        for (int i = 0; i < itemHolders.size(); i++) {
            ItemHolder holder = itemHolders.valueAt(i);
            // Identity or equals, so a newly boxed Integer still matches the holder's value.
            boolean selected = holder.item == item || (item != null && item.equals(holder.item));
            // selectedIndex and previousIndex change only when the selection moves to another
            // holder, so selecting the same item again keeps the history.
            if (selected && holder != currentHolder) {
                holder.previousIndex = selectedIndex;
                // The cast takes the item for an Integer, as the holders are keyed by int indexes;
                // any other type throws ClassCastException.
                selectedIndex = (Integer) holder.item;
                currentHolder = holder;
            }
            // With showSelection off, nothing is drawn as selected, though selectedIndex still
            // follows.
            holder.setSelected(selected && showSelection);
            if (selected && byUser && autoScroll) {
                // Centres the item, never scrolling below 0; e.g. a view 800 px wide and an item
                // 100 px wide at left 1000 scroll to 650.
                smoothScrollTo(Math.max(0, holder.view.getLeft() - (getWidth() - holder.view.getWidth()) / 2), 0);
            }
        }
        // The listener is told even when no holder matched; a null item tells no one.
        if (byUser && itemListener != null && item != null) {
            itemListener.onItemClick((Integer) item, true);
        }
    }

    /**
     * One item of the row: its value (index) and its view with icon and label; clicks on the view
     * select the item. previousIndex is the item selected before this one.
     */
    public static class ItemHolder {
        public final HorizontalListViewFresco listView;
        public final Object item;
        public final View view;
        public ExtCircleSimpleDraweeView icon;
        public TextView label;
        public int previousIndex = -1;

        public ItemHolder(HorizontalListViewFresco listView, Object item, View view) {
            this.listView = listView;
            this.item = item;
            this.view = view;
            view.setOnClickListener(new ThrottledClickListener(this));
            // Keyed by the item's int value; an item that is not an Integer throws here.
            listView.itemHolders.put((Integer) item, this);
        }

        public void setSelected(boolean selected) {
            view.setSelected(selected);
            if (label != null) {
                label.setTextColor(selected ? listView.selectedTextColor : listView.normalTextColor);
            }
        }
    }
}
