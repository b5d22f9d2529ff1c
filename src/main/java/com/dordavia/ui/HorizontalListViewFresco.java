package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import e.m.exportui.ThrottledClickListener;

/**
 * A horizontal row of items, one of them selected. A click on an item's view goes through
 * ThrottledClickListener to select(item, true).
 */
public class HorizontalListViewFresco extends HorizontalScrollView {

    /** While set, ThrottledClickListener drops a click that repeats within 10 ms. */
    public boolean throttleEnabled = true;
    /** Time of the last accepted click, in ms. */
    public long lastClickTime;
    public Object selectedItem;
    public final List<ItemHolder> holders = new ArrayList<>();

    public HorizontalListViewFresco(Context context) {
        super(context);
    }

    public HorizontalListViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the holder of item as selected and all others as not; a selection made by the user
     * also scrolls the item into view.
     */
    public void select(Object item, boolean byUser) {
        selectedItem = item;
        for (ItemHolder holder : holders) {
            boolean selected = holder.item1 == item || (item != null && item.equals(holder.item1));
            holder.view.setSelected(selected);
            if (selected && byUser) {
                smoothScrollTo(Math.max(0, holder.view.getLeft() - (getWidth() - holder.view.getWidth()) / 2), 0);
            }
        }
    }

    /**
     * One item of the row: its value and its view; clicks on the view select the item.
     */
    public static class ItemHolder {
        public final HorizontalListViewFresco listView;
        public final Object item1;
        public final View view;

        public ItemHolder(HorizontalListViewFresco listView, Object item, View view) {
            this.listView = listView;
            this.item1 = item;
            this.view = view;
            view.setOnClickListener(new ThrottledClickListener(this));
            listView.holders.add(this);
        }
    }
}
