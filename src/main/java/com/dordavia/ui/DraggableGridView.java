/*
 * Lays out adapter views as a fixed-column grid and lets the user reorder them by dragging.
 * rebuild recreates every child and wires its click and long press. A long press records
 * dragIndex, after which onInterceptTouchEvent keeps the finger from the children and onTouchEvent
 * moves the item through moveItem, which updates the adapter and sceneList and triggers another
 * rebuild through dataObserver. onMeasure and onLayout place the cells row by row, with the last
 * cell given its own height.
 */
package com.dordavia.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alvaza.models.Scene;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * Grid of clip cells in columnCount columns. A tap reports itemClickListener; a long press on an
 * editable grid starts a drag (dragListener.onDragStart), the finger moving over other cells moves
 * the dragged cell there (moveItem), and lifting it ends the drag (dragListener.onDragEnd).
 * The adapter's last cell is the "add" cell: it is never moved and nothing moves past it.
 */
public class DraggableGridView extends ViewGroup {

    public interface DragListener {
        void onDragStart(int position, View childView);

        void onDragEnd();
    }

    /**
     * Adapter whose items can be moved from one position to another.
     */
    public abstract static class DragAdapter extends BaseAdapter {
        public abstract void move(int from, int to);
    }

    public DragListener dragListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public int itemHeight;
    public int itemHeightPlus;
    public int maxItemHeight;
    public int columnCount = 1;
    public boolean editable;
    public ArrayList<Scene> sceneList;
    public DragAdapter adapter;
    public boolean dragEnabled = true;
    /**
     * Position of the cell being dragged, or -1 when no drag is under way; it gates both
     * interception and touch handling.
     */
    public int dragIndex = -1;

    /**
     * Any change or invalidation of the adapter's data throws away all children and builds them
     * again, which is how a move becomes visible.
     */
    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public DraggableGridView(Context context) {
        super(context);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cells are as high as the clip cells' dimension until the host sets other heights.
        itemHeight = itemHeightPlus = maxItemHeight = Math.round(getResources().getDimension(R.dimen.priview_item_height_plus));
    }

    public void setAdapter(DragAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Moves the cell at startIndex to endIndex, in the adapter and in sceneList alike.
     */
    public void moveItem(int startIndex, int endIndex) {
        // Both indices must lie before the last adapter position, so the add cell is neither moved
        // nor displaced; with four items (three clips plus add) only 0 to 2 are valid.
        if (adapter == null || startIndex == endIndex || startIndex < 0 || endIndex < 0
                || startIndex >= adapter.getCount() - 1 || endIndex >= adapter.getCount() - 1) {
            return;
        }
        adapter.move(startIndex, endIndex);
        // sceneList is moved only when both indices are inside it, so a list shorter than the
        // adapter is left as it is instead of throwing.
        if (sceneList != null && startIndex < sceneList.size() && endIndex < sceneList.size()) {
            sceneList.add(endIndex, sceneList.remove(startIndex));
        }
        // Notifying the adapter calls dataObserver, which rebuilds the children in the new order.
        adapter.notifyDataSetChanged();
    }

    public void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editable || !dragEnabled || position == adapter.getCount() - 1) {
                        return false;
                    }
                    // dragEnabled stays false after this drag, even after onDragEnd, until
                    // setDragEnabled(true) is called, so no further long press starts a drag until
                    // then.
                    dragEnabled = false;
                    dragIndex = position;
                    if (dragListener != null) {
                        dragListener.onDragStart(position, child);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            addView(child);
        }
        requestLayout();
    }

    public int cellHeight(int index) {
        return index == getChildCount() - 1 ? itemHeightPlus : itemHeight;
    }

    public int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is under way, every event is taken from the children, so the moves reach
        // onTouchEvent below.
        return dragIndex >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragIndex < 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int target = indexAt(ev.getX(), ev.getY());
            // The target must be a cell other than the dragged one and not the last (add) cell;
            // dragIndex then follows the moved item, so the next move starts from its new place.
            if (target >= 0 && target != dragIndex && target < getChildCount() - 1) {
                moveItem(dragIndex, target);
                dragIndex = target;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragIndex = -1;
            if (dragListener != null) {
                dragListener.onDragEnd();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = Math.max(1, columnCount);
        int cellWidth = width / columns;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // A height of 0 or less falls back to maxItemHeight, and to 1 px when that is also 0,
            // as with the one-argument constructor.
            int h = cellHeight(i) > 0 ? cellHeight(i) : Math.max(maxItemHeight, 1);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            rowHeight = Math.max(rowHeight, h);
            // A row's height is added when its last column is reached or at the last child; for
            // example, 6 children of 100 px in 4 columns close rows after child 3 and child 5,
            // giving 200 px.
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = Math.max(1, columnCount);
        int top = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child was measured at the same cell width, so a child's measured width serves
            // as the column width.
            int left = (i % columns) * child.getMeasuredWidth();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % columns == columns - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
