/*
 * Shows a scrolling strip of scene items from an adapter, or a grid when orientation is 1, and
 * lets the user reorder items by long-press dragging; each item but the last is followed by a plus
 * cell, and a sort cell ends the run unless isCompact is set. onLayout builds the children in two
 * runs: ItemWrapper cells at indices 0..itemCount-1, then AddItemView cells after them, each
 * positioned through getItemPoint minus scrollOffset. onTouchEvent feeds onDragMove, which either
 * scrolls or, once LongPressRunnable has set dragIndex, moves the item and animates its
 * neighbours; finishDrag then commits the new order to the adapter, the scenes list and the
 * listener. AutoScrollRunnable, posted on handler, applies velocity, edge scrolling and
 * spring-back, and calls onLayout directly. The adapter must be a DragSceneAdapter, and itemWidth
 * and itemHeight stay zero until loadItemSize is called.
 */
package com.dordavia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.media.adapter.DragSceneAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * WrongCall is the lint check on direct onLayout calls, which onDragMove, finishDrag and
 * AutoScrollRunnable make to reposition children at a new scrollOffset without waiting for a
 * layout pass.
 */
@SuppressLint("WrongCall")
public class DraggableAddGridView extends ViewGroup {
    /**
     * Side of the square the dragged child is laid out in, and the row height in vertical mode;
     * init sets it to 90dp, and loadItemSize and vertical onMeasure replace it.
     */
    public int cellSize;
    /**
     * Margin around cells; horizontal layout raises each cell by it, and vertical onMeasure
     * recomputes it from the leftover width.
     */
    public int gap;
    /**
     * Width of the plus-cell slot between two items in horizontal mode; init sets it to four gaps,
     * and it is not recomputed when onMeasure changes gap.
     */
    public int extraSpacing;
    public int itemWidth;
    public int itemHeight;
    /**
     * Offset of the content view inside ItemWrapper and AddItemView.
     */
    public int paddingLeft;
    public int paddingTop;
    /**
     * Declared as DragAdapter, yet setAdapter, finishDrag and AdapterDataObserver cast it to
     * DragSceneAdapter, so only that type works here.
     */
    public DraggableGridView.DragAdapter adapter;
    /**
     * Kept parallel to the item children: finishDrag swaps its entries alongside them, and
     * onLayout reads each plus cell's title from the transition of the scene at the same index.
     */
    public ArrayList<Scene> scenes;
    /**
     * Taken from the adapter's getDataCount; children below this index are items, and children at
     * or above it are plus and sort cells.
     */
    public int itemCount;
    /**
     * Equals itemCount in horizontal mode, so every item lies in row 0; in vertical mode onMeasure
     * derives it from the width. getItemPoint divides by it, so it must be positive before that is
     * called.
     */
    public int columnCount;
    /**
     * Item count at the last full rebuild; any value other than itemCount makes the next onLayout
     * drop and recreate the children, which setAdapter and the observer force by zeroing it.
     */
    public int lastItemCount;
    // 1: vertical, 0: horizontal
    public int orientation = 0;
    /**
     * Pixels the content is shifted along the scroll axis: getItemPoint subtracts it and the hit
     * tests add it back.
     */
    public int scrollOffset = 0;
    /**
     * Last per-move delta from onDragMove; once the finger is up, each AutoScrollRunnable run adds
     * it to scrollOffset and halves it.
     */
    public float scrollVelocity = 0;
    /**
     * When non-zero and nothing else keeps the auto-scroll task running, the task jumps
     * scrollOffset to this value and clears it.
     */
    public int pendingScroll = 0;
    /**
     * Created with the constructing thread's looper, so autoScrollTask runs on the thread that
     * built the view.
     */
    public Handler handler = new Handler();
    public Runnable autoScrollTask = new AutoScrollRunnable();
    /**
     * Child index of the item being dragged, -1 when none; it changes drawing order, keeps the
     * auto-scroll task alive and is skipped when items are repositioned.
     */
    public int dragIndex = -1;
    /**
     * Finger position minus the item's top-left (less 5px) when the drag starts, so the item keeps
     * the same spot under the finger.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    /**
     * Last handled touch point in view coordinates, -1 before the first touch; onDragMove measures
     * each move's delta from it.
     */
    public int touchX = -1;
    public int touchY = -1;
    /**
     * Slot the other items were last animated around; it stays -1 until the drag first reaches a
     * new slot, and finishDrag only reorders when it is set.
     */
    public int dropIndex = -1;
    /**
     * x at ACTION_DOWN, used after a drop to scroll the moved item back near where the finger went
     * down.
     */
    public int downX = -1;
    /**
     * Cleared once a plain scroll moves more than 2px in one step, so a long press later in the
     * same gesture does not pick up an item.
     */
    public boolean allowDrag = true;
    /**
     * True from ACTION_DOWN until finishDrag; while set, clampScrollOffset does not spring back
     * and the auto-scroll task applies no velocity.
     */
    public boolean isTouching = false;
    /**
     * Set when a move passes the slop in onTouchEvent; an ACTION_UP without it is treated as a tap
     * on the child under the finger.
     */
    public boolean hasMoved = false;
    /**
     * Disables the plus cells and makes taps on them do nothing.
     */
    public boolean isReadOnly;
    public AdapterDataObserver dataObserver;
    public AdapterView.OnItemClickListener onItemClickListener;
    /**
     * One entry per child: the slot an item child is currently animated to during a drag, or -1
     * for its own index. addView appends and removeViewAt removes, keeping it aligned with child
     * indices.
     */
    public ArrayList<Integer> positionMap = new ArrayList<>();

    public DraggableAddGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DraggableAddGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Ignores any listener; taps reach callers through onItemClickListener and
     * OnTransitionEditListener instead.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * getPositionAt gives -1 when the point is off every child, and getChildAt(-1) returns null,
     * so nothing is pressed then.
     */
    public final void setDragChildPressed(boolean pressed) {
        View dragging = getChildAt(getPositionAt(touchX, touchY));
        if (dragging != null) {
            dragging.setPressed(pressed);
        }
    }

    /**
     * Every child gets a positionMap entry meaning it sits at its own index.
     */
    @Override
    public void addView(View view) {
        super.addView(view);
        positionMap.add(-1);
    }

    /**
     * Set by the long press until the gesture ends; while true, items are placed at itemWidth
     * stride with no plus slots, and the plus and sort cells are hidden.
     */
    public boolean isDragging;
    /**
     * Leaves out the sort cell and the trailing scroll room kept for it.
     */
    public boolean isCompact;
    /**
     * Set when the long-press task runs; a move past the slop clears it, after which every move
     * reaches onDragMove.
     */
    public boolean longPressFired = false;
    public Runnable longPressTask = new LongPressRunnable();

    /**
     * Keeps scrollOffset within half a viewport beyond either end, snaps it to the edge when
     * within 3px, and otherwise, with the finger up, moves it back toward the range. Returns
     * whether the offset changed, which is what keeps AutoScrollRunnable rescheduling itself.
     * Example with a 600px wide horizontal view: an offset of -400 becomes -300 and the velocity
     * is zeroed.
     */
    public boolean clampScrollOffset() {
        boolean changed = false;
        int viewportSize = (orientation == 1) ? getHeight() : getWidth();
        int maxScroll = Math.max(getMaxScrollOffset(), 0);
        int origScroll = scrollOffset;

        if (scrollOffset < -viewportSize / 2) {
            scrollOffset = -viewportSize / 2;
            scrollVelocity = 0;
        } else if (scrollOffset > maxScroll + viewportSize / 2) {
            scrollOffset = maxScroll + viewportSize / 2;
            scrollVelocity = 0;
        } else if (scrollOffset < 0) {
            if (scrollOffset >= -3) {
                scrollOffset = 0;
            } else {
                if (!isTouching) {
                    // Removes a third of the overshoot per call, with integer division truncating
                    // toward zero: -30 becomes -20, -14, -10, -7, -5, -4, -3, and the next call
                    // snaps -3 to 0.
                    scrollOffset = scrollOffset - scrollOffset / 3;
                }
            }
        } else if (scrollOffset > maxScroll) {
            if (scrollOffset <= maxScroll + 3) {
                scrollOffset = maxScroll;
            } else {
                if (!isTouching) {
                    scrollOffset = AppUtils.applyOverscroll(maxScroll, scrollOffset, 3, scrollOffset);
                }
            }
        }
        changed = origScroll != scrollOffset;
        return changed;
    }

    /**
     * Plus and sort cells start at child index itemCount, and at most itemCount of them are built,
     * so this loop reaches them all; indices past the last child give null and are skipped.
     */
    public void deselectAddItems() {
        for (int i = 0; i < itemCount; ++i) {
            AddItemView addItem = (AddItemView) getChildAt(itemCount + i);
            if (addItem != null) {
                addItem.setSelected(false);
            }
        }
    }

    /**
     * Identity scan over all children; -1 when the view is not a child.
     */
    public int findChildIndex(View child) {
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) == child) {
                return i;
            }
        }
        return -1;
    }

    public final void init() {
        scenes = new ArrayList<>();
        // The auto-scroll loop starts half a second after construction; removing first keeps only
        // one copy pending.
        handler.removeCallbacks(autoScrollTask);
        handler.postAtTime(autoScrollTask, SystemClock.uptimeMillis() + 500);
        // Lets getChildDrawingOrder draw the dragged child last.
        setChildrenDrawingOrderEnabled(true);
        // The layout editor gets a fixed density of 160 instead of the CoreUtils metrics.
        if (!isInEditMode()) {
            screenDensity = CoreUtils.getMetrics().densityDpi;
        } else {
            screenDensity = 160;
        }
        cellSize = CoreUtils.dpToPixel(90);
        gap = CoreUtils.dpToPixel(5);
        extraSpacing = gap * 4;
        paddingLeft = CoreUtils.dpToPixel(5);
        paddingTop = CoreUtils.dpToPixel(5);
    }

    /**
     * Must run before layout, since the item sizes are zero until then. cellSize becomes the
     * larger dimension, so an item of 120×80 gives 120.
     */
    public void loadItemSize() {
        Resources resources = getResources();
        itemWidth = Math.round(resources.getDimension(R.dimen.priview_item_width_plus));
        itemHeight = Math.round(resources.getDimension(R.dimen.priview_item_height_plus));
        cellSize = Math.max(itemWidth, itemHeight);
    }

    /**
     * Skips the leading gap, then counts whole rows of cellSize: with gap 10 and cellSize 100, y
     * 215 gives row 2 and y 5 gives -1. No upper bound is checked here; getPositionAt rejects
     * results past the last child.
     */
    public int getRowAt(int y) {
        int pos = 0;
        y -= gap;
        while (y >= 0) {
            if (y < cellSize)
                return pos;
            y -= cellSize;
            pos++;
        }
        return -1;
    }

    /**
     * Walks the horizontal pattern of an item (itemWidth) followed by a plus slot (extraSpacing).
     * A point on item pos returns pos; a point on the slot after it returns pos + itemCount, the
     * child index of that slot's cell. Example with gap 10, itemWidth 100, extraSpacing 40 and 5
     * items: x 200 gives item 1, and x 260 gives child 6, the cell after item 1. Points past the
     * last item, or on a slot with no cell, give -1.
     */
    public int getColumnAt(int x) {
        int pos = 0;
        x -= gap;
        while (true) {
            if (itemWidth < 0) {
                return -1;
            }
            if (x < itemWidth) {
                if (pos >= itemCount) {
                    return -1;
                } else {
                    return pos;
                }
            }
            if (x < itemWidth + extraSpacing) {
                if (itemCount + pos == getChildCount()) {
                    return -1;
                } else {
                    return pos + itemCount;
                }
            }
            x -= (itemWidth + extraSpacing);
            pos++;
        }
    }

    /**
     * Turns a view point into a child index, or -1. Vertical mode caps the column at 3 and adds
     * scrollOffset to y. Horizontal mode adds scrollOffset to x; while dragging it walks the
     * packed itemWidth stride of the drag layout, ignoring plus slots, and otherwise getColumnAt
     * may return a plus-cell index. Since columnCount equals itemCount there and the row is 0,
     * such an index passes through column + row * columnCount unchanged.
     */
    public int getPositionAt(int x, int y) {
        int row;
        int column;
        if (orientation == 1) {
            column = getColumnAt(x);
            row = getRowAt(y + scrollOffset);
            if (column > 3) {
                column = 3;
            }
        } else {
            if (isDragging) {
                column = -1;
                x = x + scrollOffset - gap;
                int pos = 0;
                while (true) {
                    if (x < 0) {
                        break;
                    }
                    if (x < itemWidth) {
                        column = pos;
                        break;
                    }
                    x -= itemWidth;
                    pos++;
                }
            } else {
                column = getColumnAt(x + scrollOffset);
            }
            row = getRowAt(y);
        }
        if (column == -1 || row == -1) {
            return -1;
        }
        int pos = column + row * columnCount;
        return (pos < getChildCount()) ? pos : -1;
    }

    /**
     * Lays the child at dragIndex out as a cellSize square at the finger, keeping dragOffsetX and
     * dragOffsetY between them. With animate true the child fades out over 150ms and stays
     * transparent through fill-after; with false, the 1-to-1 alpha replaces any earlier fade and
     * holds the child opaque, which is how ACTION_UP restores it. Callers set dragIndex to a valid
     * child first.
     */
    public View startDrag(boolean animate) {
        View dragView = getChildAt(dragIndex);
        Point p = getItemPoint(dragIndex);
        dragOffsetX = touchX - p.x - 5;
        dragOffsetY = touchY - p.y - 5;
        dragView.layout(touchX - dragOffsetX, touchY - dragOffsetY, touchX
                - dragOffsetX + cellSize, touchY - dragOffsetY + cellSize);
        Animation anim;
        if (animate) {
            anim = new AlphaAnimation(1.0f, 0.0f);
        } else {
            anim = new AlphaAnimation(1.0f, 1.0f);
        }
        anim.setDuration(150);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        dragView.clearAnimation();
        dragView.startAnimation(anim);
        dragView.setPressed(false);
        return dragView;
    }

    /**
     * The delta is previous minus new position, so moving the finger left or up gives a positive
     * value and raises scrollOffset.
     */
    public void onDragMove(int x, int y) {
        int scrollDirection = 0;
        if (orientation == 1) {
            scrollDirection = touchY - y;
        } else {
            scrollDirection = touchX - x;
        }
        if (dragIndex != -1) {
            View dragView = getChildAt(dragIndex);
            // The dragged child follows the finger horizontally and stays at the top of the view.
            dragView.layout(x - dragOffsetX, 0, x - dragOffsetX + cellSize, 0 + cellSize);
            int dropPos = -1;
            if (getRowAt(y + scrollOffset) != -1) {
                // Probes a quarter item width either side of the finger; the two results differ
                // only near a boundary between slots. The right one is the target, or the slot
                // after the left one when the right probe is off the end. Moving forward, the
                // target drops by one because the dragged item leaves its old slot: with dragIndex
                // 0, a left probe of 2 and a right probe of 3 give 3, then 2.
                int leftPos = getPositionAt(x - itemWidth / 4, y);
                int rightPos = getPositionAt(x + itemWidth / 4, y);

                if (leftPos != -1 || rightPos != -1) {
                    if (leftPos != rightPos) {
                        dropPos = rightPos;

                        if (dropPos <= -1) {
                            if (leftPos > -1) {
                                dropPos = leftPos + 1;
                            } else {
                                dropPos = -1;
                            }
                        }
                        if (dragIndex < dropPos) {
                            dropPos = dropPos - 1;
                        }
                    }
                }
            }

            // The dragged item never lands past the last item slot.
            if (dropPos >= itemCount) {
                dropPos = itemCount - 1;
            }
            // If we have moved and we're on a new item
            if (dropIndex != dropPos && dropPos != -1) {
                // Each other item takes the slot it would have with the dragged item moved to
                // dropPos: with dragIndex 1 and dropPos 3, items 2 and 3 go to slots 1 and 2, and
                // all others stay put.
                for (int i = 0; i < itemCount; ++i) {
                    View child = getChildAt(i);
                    if (i == dragIndex) {
                        continue;
                    }

                    // Will we move this item?
                    int newPosition, oldPosition;
                    if (dragIndex < dropPos && (i >= dragIndex + 1) && (i <= dropPos))
                        newPosition = i - 1;
                    else if (dropPos < dragIndex && (i >= dropPos) && (i < dragIndex))
                        newPosition = i + 1;
                    else
                        newPosition = i;

                    // positionMap holds the slot the item was last animated to, so the animation
                    // starts where the item is drawn, not where it is laid out.
                    if (positionMap.get(i) != -1) {
                        oldPosition = positionMap.get(i);
                    } else {
                        oldPosition = i;
                    }

                    // Actually move them
                    if (oldPosition != newPosition) {
                        Point oldPoint = getItemPoint(oldPosition);
                        Point newPoint = getItemPoint(newPosition);
                        // Offsets are relative to the child's laid-out left and top; subtracting
                        // gap cancels the gap by which horizontal layout raises every item, so
                        // there the items move only sideways.
                        Point offset = new Point(oldPoint.x - child.getLeft(), oldPoint.y - child.getTop() - gap);
                        Point offset_next = new Point(newPoint.x - child.getLeft(), newPoint.y - child.getTop() - gap);
                        Animation anim = new AlphaAnimation(1.0f, 1.0f);
                        anim.setDuration(150);
                        AnimationSet set = new AnimationSet(true);
                        // Fill-after keeps each item drawn at its new slot; its real layout does
                        // not change until finishDrag.
                        set.setFillEnabled(true);
                        set.setFillAfter(true);
                        Animation translate = new TranslateAnimation(
                                Animation.ABSOLUTE, offset.x, Animation.ABSOLUTE, offset_next.x,
                                Animation.ABSOLUTE, offset.y, Animation.ABSOLUTE, offset_next.y);
                        translate.setDuration(150);
                        set.addAnimation(anim);
                        set.addAnimation(translate);
                        child.clearAnimation();
                        child.startAnimation(set);

                        positionMap.set(i, newPosition);

                    }
                }
                dropIndex = dropPos;
            }
            // Reposts the auto-scroll task at once, so holding the item near an edge starts
            // scrolling; removing first avoids two pending copies.
            handler.removeCallbacks(autoScrollTask);
            handler.post(autoScrollTask);
        } else {
            // Without a dragged item, the move scrolls the content and lays it out straight away.
            scrollOffset = scrollOffset + scrollDirection;
            clampScrollOffset();

            if (Math.abs(scrollDirection) > 2) {
                allowDrag = false;
            }
            onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        }

        touchX = x;
        touchY = y;
        // The last delta becomes the velocity for the next auto-scroll run after the finger lifts;
        // any movement also releases the pressed child.
        scrollVelocity = scrollDirection;

        if (scrollVelocity != 0) {
            setDragChildPressed(false);
        }
    }

    /**
     * With a drop target, the reorder is committed to the adapter, the child list, scenes and the
     * listener, and scrolling keeps the moved item near the initial touch x; without one, the
     * dragged child goes back to its slot. Either way the adapter's activeIndex is set to the
     * item's final index, and the drag state is reset for the next gesture.
     */
    public final void finishDrag(boolean clickAfterDrop) {
        isDragging = false;
        if (dragIndex != -1) {
            View dropView = getChildAt(dragIndex);
            if (dropIndex != -1) {
                if (adapter != null) {
                    ((DragSceneAdapter) adapter).move(dragIndex, dropIndex);
                }

                // Only item children are kept; removeAllViews drops the plus and sort cells, which
                // come back only when onLayout next rebuilds the children.
                ArrayList<View> children = new ArrayList<>();

                for (int i = 0; i < itemCount; ++i) {
                    getChildAt(i).clearAnimation();
                    children.add(getChildAt(i));
                }

                removeAllViews();
                // Bubbles the dragged child one slot at a time, swapping scenes in step: dragging
                // 1 to 3 swaps 1 with 2, then 2 with 3, leaving dragIndex at 3.
                while (dragIndex != dropIndex) {
                    if (dropIndex == children.size()) {
                        children.add(children.remove(dragIndex));
                        dragIndex = dropIndex;
                    } else if (dragIndex < dropIndex) {
                        Collections.swap(children, dragIndex, dragIndex + 1);
                        Collections.swap(scenes, dragIndex, dragIndex + 1);
                        dragIndex += 1;
                    } else if (dragIndex > dropIndex) {
                        Collections.swap(children, dragIndex, dragIndex - 1);
                        Collections.swap(scenes, dragIndex, dragIndex - 1);
                        dragIndex -= 1;
                    }
                }
                onTransitionEditListener.onOrderChanged(scenes, dragIndex);
                // Re-adds the children in the new order and hands each wrapper back to the adapter
                // as the convert view, so it is bound to its new position.
                for (int i = 0; i < children.size(); ++i) {
                    positionMap.set(i, -1);
                    addView(children.get(i));
                    adapter.getView(i, children.get(i), this);
                }
                onLayout(true, getLeft(), getTop(), getRight(), getBottom());

                // Scrolls the moved item near where the finger went down, clamped to the scroll
                // range: cellSize 100, extraSpacing 40, final index 3 and downX 200 give 420 - 200
                // = 220.
                scrollOffset = (cellSize + extraSpacing) * dragIndex - downX;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                if (scrollOffset > Math.max(getMaxScrollOffset(), 0)) {
                    scrollOffset = Math.max(getMaxScrollOffset(), 0);
                }
                clampScrollOffset();
            } else {
                Point origPoint = getItemPoint(dragIndex);
                dropView.layout(origPoint.x, origPoint.y,
                        origPoint.x + cellSize, origPoint.y + cellSize);
            }
            dropView.clearAnimation();
            // If this item is an image, make sure it's opaque.
            if (dropView instanceof ImageView) {
                ((ImageView) dropView).setAlpha(255);
            }
            if (adapter != null) {
                DragSceneAdapter sceneAdapter = (DragSceneAdapter) adapter;
                // dragIndex is the item's final slot here, because the loop above ends with it
                // equal to dropIndex, or is its own slot when there was no drop.
                sceneAdapter.activeIndex = dragIndex;
                sceneAdapter.notifyDataSetChanged();
            }
            if (clickAfterDrop) {
                performItemClick(dropView);
            }
        }
        // Clearing isTouching lets spring-back and velocity resume, and the reposted auto-scroll
        // task lays everything out at rest.
        isTouching = false;
        allowDrag = false;
        dropIndex = -1;
        dragIndex = -1;
        handler.removeCallbacks(autoScrollTask);
        handler.post(autoScrollTask);
        setDragChildPressed(false);
    }

    /**
     * An ItemWrapper reports its content view and child index to onItemClickListener, with no
     * parent and an id of -1. A plus or sort cell, unless read-only, clears every selection and
     * reports its index among those cells, so the plus after item 0 gives 0. Null and other views
     * are ignored.
     */
    public final void performItemClick(View view) {
        if (view instanceof ItemWrapper) {
            int index = findChildIndex(view);
            if (index >= 0 && onItemClickListener != null) {
                onItemClickListener.onItemClick(null, ((ItemWrapper) view).contentView, index, -1);
            }
        } else if (view instanceof AddItemView && !isReadOnly) {
            int index = findChildIndex(view);
            deselectAddItems();
            onTransitionEditListener.onAddItemClick(index - itemCount);
        }
    }

    /**
     * Detaches the observer from the old adapter, drops every child and zeroes lastItemCount, so
     * the next onLayout rebuilds from the new adapter. A null adapter leaves itemCount unchanged,
     * but onLayout then returns early.
     */
    public void setAdapter(DraggableGridView.DragAdapter adapter) {
        if (this.adapter != null) {
            if (dataObserver != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
                dataObserver = null;
            }
        }
        removeAllViewsInLayout();
        invalidate();
        lastItemCount = 0;
        this.adapter = adapter;
        if (adapter != null) {
            itemCount = ((DragSceneAdapter) adapter).getDataCount();
            dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }
        requestLayout();
    }

    /**
     * Top-left of slot pos in view coordinates after scrolling. While dragging, slots are packed
     * at itemWidth stride with no plus spacing; vertical mode uses a grid of cellSize with gap
     * between columns; horizontal mode steps by itemWidth + extraSpacing, so with 100, 40 and
     * scrollOffset 50, slot 2 is at x 230.
     */
    public Point getItemPoint(int pos) {
        int x, y;
        int col = pos % columnCount;
        int row = pos / columnCount;
        if (isDragging) {
            x = pos * itemWidth - scrollOffset;
            y = gap;
        } else {
            if (orientation == 1) {
                x = gap + (cellSize + gap) * col;
                y = row * cellSize - scrollOffset;
            } else {
                x = pos * (itemWidth + extraSpacing) - scrollOffset;
                y = gap;
            }
        }
        return new Point(x, y);
    }

    public int screenDensity;

    /**
     * Does a full rebuild when the item count has changed since the last one, and otherwise only
     * repositions the existing children at the current scrollOffset. The scrolling and drag code
     * also calls it directly with the view's current bounds.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        if (lastItemCount != itemCount) {
            // Add items, and items past the new count, are dropped, so that the items fill
            // 0..itemCount-1 and the add items are made again after them.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                // Walking from the end keeps each removal from shifting the indices still to be
                // checked.
                if (i >= itemCount || getChildAt(i) instanceof AddItemView) {
                    removeViewAt(i);
                }
            }
            if (orientation == 0) {
                columnCount = itemCount;
            }

            // layout available item views
            for (int i = 0; i < itemCount; ++i) {
                ItemWrapper v = null;
                // An existing wrapper is reused and passed to the adapter as the convert view;
                // when it is reused, the adapter's returned view is dropped and the wrapper's own
                // content is sized and measured.
                if (i < getChildCount()) {
                    if (getChildAt(i) instanceof AddItemView) {
                        continue;
                    }
                    v = (ItemWrapper) getChildAt(i);
                }
                View view = adapter.getView(i, v, this);
                if (v == null) {
                    v = new ItemWrapper(getContext(), view);
                    addView(v);
                } else {
                    view = v.contentView;
                }
                LayoutParams vlp = view.getLayoutParams();
                vlp.width = itemWidth;
                vlp.height = itemHeight;
                view.setLayoutParams(vlp);

                int widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth,
                        View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight,
                        View.MeasureSpec.EXACTLY);
                // With an exact parent spec and a child size equal to it, these give EXACTLY
                // itemWidth and EXACTLY itemHeight.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        0 + 0, vlp.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec, 0 + 0, vlp.height);
                view.measure(childWidthSpec, childHeightSpec);
                Point origPoint = getItemPoint(i);
                // Horizontal cells start gap above the slot point and end at its item bottom;
                // vertical cells start at the point and extend gap further down. Both are gap
                // wider than the item.
                if (orientation == 0) {
                    v.layout(origPoint.x, origPoint.y - gap, origPoint.x + itemWidth + gap,
                            origPoint.y + itemHeight);
                } else {
                    v.layout(origPoint.x, origPoint.y, origPoint.x + itemWidth + gap,
                            origPoint.y + itemHeight + gap);
                }

            }
            if (!isDragging) {
                // Slot i is the gap after item i: the last item's slot (i == itemCount - 1) gets
                // no plus cell, and i == itemCount is the sort cell, skipped when compact. With 4
                // items that gives plus cells after items 0, 1 and 2 plus a sort cell, as children
                // 4 to 7.
                for (int i = 0; i <= itemCount; ++i) { // padded by 1
                    AddItemView addItem = null;
                    if (isCompact) {
                        if (i == itemCount) {
                            continue;
                        }
                    }
                    if (i < getChildCount()) {
                        addItem = (AddItemView) getChildAt(itemCount + i);
                    }
                    // LayoutInflater.inflate with a non-null root attaches the layout to it and
                    // returns the root; when addItem is null it returns the newly inflated layout,
                    // which the new cell then wraps.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_add_view, addItem);
                    if (addItem == null) {
                        if (i == (itemCount - 1)) {  // The last item
                            continue;
                        } else if (i == itemCount) { // Sort button
                            addItem = new AddItemView(getContext(), view, AddItemView.TYPE_SORT);
                        } else { // Ordinary +'s
                            addItem = new AddItemView(getContext(), view, AddItemView.TYPES);
                        }
                        addView(addItem);
                    }

                    // Plus cells take extraSpacing of width and a transition title; the sort cell
                    // takes a full item width.
                    if (i != (itemCount - 1) && i != itemCount) {
                        if (i < scenes.size()) {
                            Transition transition = scenes.get(i).getTransition();
                            if (transition != null) {
                                // A plus cell shows the transition of the scene before it only
                                // when another scene follows; otherwise, or when there is no
                                // transition, it shows the none string.
                                if ((i + 1) != 0
                                        && (i + 1) < scenes.size()) { // next item index
                                    addItem.setTitle(transition.getTitle());

                                } else {
                                    addItem.setTitle(getResources().getString(R.string.none));
                                }
                            } else {
                                addItem.setTitle(getResources().getString(R.string.none));
                            }
                        }
                        view.setLayoutParams(new LayoutParams(extraSpacing, itemHeight));
                        view.measure(extraSpacing, itemHeight);
                    } else {
                        view.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
                        view.measure(itemWidth, itemHeight);
                    }
                    Point origPoint = getItemPoint(i);

                    // Each cell starts 5dp inside the right edge of its item and reaches 8dp past
                    // the plus slot, raised by gap like the items.
                    addItem.layout(origPoint.x + itemWidth - CoreUtils.dpToPixel(5), origPoint.y - gap, origPoint.x + itemWidth + extraSpacing + CoreUtils.dpToPixel(8), origPoint.y + itemHeight);
                    if (isReadOnly) {
                        addItem.setEnabled(false);
                        addItem.setClickable(false);
                    }
                }
            }

            lastItemCount = itemCount;
            // Resumes the auto-scroll loop shortly after a rebuild.
            handler.postDelayed(autoScrollTask, 25);
        } else {
            try {
                for (int index = 0; index < itemCount; ++index) {
                    // The dragged item keeps the position onDragMove gives it.
                    if (index == dragIndex) {
                        continue;
                    }
                    Point xy = getItemPoint(index);
                    View view = getChildAt(index);
                    if (orientation == 0) {
                        view.layout(xy.x, xy.y - gap,
                                xy.x + itemWidth + gap, xy.y + itemHeight);
                    } else {
                        view.layout(xy.x, xy.y,
                                xy.x + itemWidth + gap, xy.y + itemHeight + gap);
                    }
                }
                if (!isDragging) {
                    // Child index itemCount + k sits just after item k, so the sort cell, last in
                    // the run, lands after the last item. While dragging, these cells are GONE to
                    // match the packed drag layout.
                    for (int index = itemCount; index < getChildCount(); ++index) {
                        Point point = getItemPoint(index - itemCount);
                        View view = getChildAt(index);
                        view.setVisibility(View.VISIBLE);
                        if (isCompact) {
                            view.layout(point.x + itemWidth - CoreUtils.dpToPixel(5), point.y - gap,
                                    point.x + itemWidth + extraSpacing + CoreUtils.dpToPixel(8), point.y + itemHeight);
                        } else {
                            view.layout(point.x + itemWidth - CoreUtils.dpToPixel(5), point.y - gap,
                                    point.x + itemWidth + extraSpacing + CoreUtils.dpToPixel(8), point.y + itemHeight);
                        }
                    }
                } else {
                    for (int index = itemCount; index < getChildCount(); ++index) {
                        View view = getChildAt(index);
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean needsScrollClamp;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set by the long press; the first measure after it scrolls so the dragged item sits near
        // where the finger went down, e.g. cellSize 100, dragIndex 4 and downX 150 give 250 before
        // clamping. The flag is then cleared, so later measures leave scrolling alone.
        if (needsScrollClamp) {
            scrollOffset = cellSize * dragIndex - downX;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            if (scrollOffset > Math.max(getMaxScrollOffset(), 0)) {
                scrollOffset = Math.max(getMaxScrollOffset(), 0);
            }
            clampScrollOffset();
        }
        needsScrollClamp = false;
        int width = (itemWidth);
        // An UNSPECIFIED spec falls back to the item size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = itemHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (orientation == 0) {
            // Fixed height: item height plus a gap on each side.
            height = itemHeight + gap * 2;
        } else {
            // Width in dp. Starting at 2 columns, one column is added each time the dp width
            // passes a threshold that grows 140, 260, 400, 560 and so on. Example at density 480
            // and 1080px: 360dp passes 140 and 260, giving 4 columns; cellSize is round(270 × 0.9)
            // = 243, and gap is (1080 − 972) / 5 = 21, spreading the rest over the five spaces
            // around the columns.
            float size = width / (screenDensity / 160.0f);
            columnCount = 2;
            int targetWidth = 140;
            int targetDiff = 120;
            while (size - targetWidth > 0) {
                columnCount += 1;
                targetWidth += targetDiff;
                targetDiff += 20;
            }
            cellSize = Math.round((width / columnCount) * .9f);
            gap = (width - (cellSize * columnCount))
                    / (columnCount + 1);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Vertical mode has rows × cellSize content plus a gap above and below, minus the view height.
     * Compact horizontal mode drops the trailing spacing and adds a gap; otherwise an item width
     * is left after the last item for the sort cell.
     */
    public int getMaxScrollOffset() {
        // The result can be negative when everything fits, which is why most callers wrap it in
        // Math.max(…, 0).
        int delta = 0;
        if (orientation == 1) {
            delta = (int) Math.ceil(getChildCount() / (double) columnCount) * cellSize - getHeight()
                    + (gap * 2);
        } else {
            int max = itemCount;
            // While dragging, plus cells are hidden and items pack at itemWidth stride, so the
            // content is itemCount × itemWidth wide.
            if (isDragging) {
                return max * itemWidth - getWidth();
            } else {
                if (isCompact) {
                    return (itemWidth + extraSpacing) * max - getWidth()
                            - extraSpacing + gap;
                } else {
                    // Example: itemWidth 100, extraSpacing 40 and 5 items in a 500px view give 700
                    // − 500 + 100 − 40 = 260.
                    return (itemWidth + extraSpacing) * max - getWidth()
                            + itemWidth - extraSpacing;
                }
            }
        }
        return delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture here, from down through up.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                longPressFired = false;
                isDragging = false;
                allowDrag = true;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                downX = touchX;
                isTouching = true;
                hasMoved = false;
                dragIndex = -1;
                // Presses the child under the finger; a long press is only scheduled when there is
                // more than one child and a dragListener to notify.
                setDragChildPressed(true);
                if (getChildCount() > 1) {
                    if (dragListener != null) {
                        postDelayed(longPressTask,
                                ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past 20px horizontally or 15px vertically from the last handled point
                // cancels a pending long press and clears longPressFired and isDragging. From then
                // on every move reaches onDragMove, which drags the item if a long press set
                // dragIndex and scrolls otherwise.
                if (Math.abs(event.getX() - touchX) > 20
                        || Math.abs(event.getY() - touchY) > 15) {
                    longPressFired = false;
                    needsScrollClamp = false;
                    hasMoved = true;
                    isDragging = false;
                    removeCallbacks(longPressTask);
                }
                if (!longPressFired) {
                    onDragMove((int) event.getX(), (int) event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restores the dragged child's opacity.
                if (-1 != dragIndex) {
                    startDrag(false);
                }
                // A long press that never moved only ends the drag for the listener, with no
                // reorder or tap. Otherwise, a gesture that stayed within the slop is a tap on the
                // child under the finger, and finishDrag commits any reorder.
                if (longPressFired && dragListener != null) {
                    dragListener.onDragEnd();
                } else {
                    if (!hasMoved) {
                        int pos = getPositionAt(touchX, touchY);
                        View view = getChildAt(pos);
                        performItemClick(view);
                    }
                    finishDrag(false);
                    removeCallbacks(longPressTask);
                }
                isDragging = false;
                longPressFired = false;
                needsScrollClamp = false;
                dragIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Each run is 25ms after the last while it keeps rescheduling itself. During a drag, a finger
     * within a third of a cell of either end scrolls 20px per run toward that end while there is
     * room. Otherwise, with the finger up, it adds scrollVelocity and halves it, zeroing it once
     * below 0.25.
     */
    public class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (dragIndex != -1) {
                int focusPos, visibleSize;
                if (orientation == 1) {
                    focusPos = touchY;
                    visibleSize = getBottom() - getTop();
                } else {
                    focusPos = touchX;
                    visibleSize = getRight() - getLeft();
                }
                int topLimit = cellSize / 3;
                int bottomLimit = visibleSize - cellSize / 3;
                if (focusPos < topLimit && scrollOffset > 0) {
                    scrollOffset -= 20;
                } else if (focusPos > bottomLimit
                        && scrollOffset < getMaxScrollOffset()) {
                    scrollOffset += 20;
                }
            } else if (scrollVelocity != 0 && !isTouching) {
                scrollOffset += scrollVelocity;
                scrollVelocity *= .5;
                if (Math.abs(scrollVelocity) < .25) {
                    scrollVelocity = 0;
                }
            }
            // It runs again only while clamping still moves the offset or a drag is active;
            // failing that, a pending jump is applied and rescheduled before returning, and
            // failing both, the loop stops until something posts it again.
            if (clampScrollOffset() || dragIndex != -1) {
                handler.postDelayed(this, 25);
            } else if (pendingScroll != 0) {
                scrollOffset = pendingScroll;
                pendingScroll = 0;
                handler.postDelayed(this, 25);
                return;
            }
            // Lays the children out at the new offset.
            onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        }
    }

    /**
     * Picks up the item under the finger unless a scroll already cleared allowDrag; plus and sort
     * cells and empty points are not picked. isDragging is set either way, switching to the packed
     * drag geometry, and needsScrollClamp makes the next measure re-center the scroll.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            longPressFired = true;
            needsScrollClamp = true;
            if (allowDrag) {
                int pos = getPositionAt(touchX, touchY);
                if (pos < itemCount && pos != -1) {
                    dragIndex = pos;
                    View view = startDrag(true);
                    if (dragListener != null) {
                        dragListener.onDragStart(dragIndex, view);
                    }
                }
            }
            isDragging = true;
            removeCallbacks(this);
        }
    }

    /**
     * Draws the dragged child last so it appears on top, shifting the others down: with 5 children
     * and dragIndex 1, the order is 0, 2, 3, 4, 1.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        if (dragIndex == -1) {
            return index;
        }
        if (index == childCount - 1) {
            return dragIndex;
        }
        return index >= dragIndex ? index + 1 : index;
    }

    /**
     * Without it no long press is scheduled, so no drag can start.
     */
    public DraggableGridView.DragListener dragListener;
    /**
     * Receives plus, sort and reorder events; it must be set before a plus cell is tapped or a
     * reorder is committed, since it is called directly.
     */
    public OnTransitionEditListener onTransitionEditListener;

    /**
     * Removes the matching positionMap entry so it stays aligned with child indices.
     */
    @Override
    public void removeViewAt(int position) {
        super.removeViewAt(position);
        positionMap.remove(position);
    }

    /**
     * Holds one adapter view; returning false from onTouchEvent leaves the gesture to the grid.
     */
    public class ItemWrapper extends ViewGroup {
        public View contentView;

        public ItemWrapper(Context context, View view) {
            super(context);
            contentView = view;
            addView(view);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            event.getAction();
            return false;
        }

        @Override
        public void onLayout(boolean b, int i, int i1, int i2, int i3) {
            // The content is placed at the padding offsets at item size, whatever the wrapper's
            // own bounds are.
            contentView.layout(paddingLeft, paddingTop, paddingLeft + itemWidth, paddingTop + itemHeight);
        }
    }

    /**
     * A plus, extra or sort cell holding an inflated adapter_add_view. Only the extra and sort
     * types listen for clicks themselves and report onSpecialItemClick; plus cells are reached
     * through the grid's performItemClick.
     */
    public class AddItemView extends ViewGroup implements View.OnClickListener {
        private final static int TYPES = 0;
        private final static int TYPE_EXTRA = 1;
        private final static int TYPE_SORT = 2;
        public View contentView;
        public ImageView addIconView;
        public TextView titleView;
        public int type;

        public boolean selected;

        public AddItemView(Context context, View contentView, int type) {
            super(context);
            this.type = type;
            this.contentView = contentView;
            titleView = (TextView) contentView.findViewById(R.id.tvTransitionTitle);
            addIconView = (ImageView) this.contentView.findViewById(R.id.ivAddItem);

            // The extra type shows only its extra image; the sort type shows the sort label and
            // the extra image with the sort background.
            if (type == TYPE_EXTRA) {
                this.contentView.findViewById(R.id.ivExtraItem).setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.ivAddItem).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.tvTransitionTitle).setVisibility(View.GONE);
                this.contentView.setOnClickListener(this);
            } else if (type == TYPE_SORT) {
                ImageView extraViewItem = (ImageView) this.contentView.findViewById(R.id.ivExtraItem);
                this.contentView.findViewById(R.id.ivAddItem).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.tvTransitionTitle).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.tvItemSort).setVisibility(View.VISIBLE);
                extraViewItem.setBackgroundResource(R.drawable.edit_sort_button);
                extraViewItem.setVisibility(View.VISIBLE);
                this.contentView.setOnClickListener(this);

            }
            addView(this.contentView);
        }

        public void setTitle(String title) {
            // A word a line, sized down to the gap (adapter_add_view), so no word is cut.
            titleView.setMaxLines(title.split(" ").length);
            // A title such as "Fade to black" splits into 3 words, allowing 3 lines.
            titleView.setText(title);
            invalidate();
        }

        @Override
        public void onClick(View v) {
            onTransitionEditListener.onSpecialItemClick(type);
        }

        @Override
        public void onLayout(boolean b, int i, int i1, int i2, int i3) {
            // Extra and sort content starts at the padding offsets; plus content starts gap
            // further left, overlapping the item before it.
            if (type == 1) {
                contentView.layout(paddingLeft, paddingTop, itemWidth, paddingTop + itemHeight);
            } else if (type == 2) {
                contentView.layout(0 + paddingLeft, paddingTop + 0, 0 + itemWidth, 0 + paddingTop + itemHeight);
            } else {
                contentView.layout(-gap, paddingTop, itemWidth, paddingTop + itemHeight);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes no action, so touches the content does not take fall through to the grid.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }

        /**
         * Keeps the plus icon's enabled state in step with the cell.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (contentView != null && addIconView != null) {
                addIconView.setEnabled(enabled);
            }
        }

        /**
         * Extra and sort cells keep their look; a plus cell swaps its icon background between the
         * pressed and normal drawables.
         */
        @Override
        public void setSelected(boolean selected) {
            if (type == TYPE_EXTRA) {
                return;
            }
            if (type == TYPE_SORT) {
                return;
            }
            this.selected = selected;
            if (this.selected) {
                addIconView.setBackgroundResource(R.drawable.item_edit_add_press);
            } else {
                addIconView.setBackgroundResource(R.drawable.item_edit_add_normal);
            }

            invalidate();
        }
    }

    /**
     * Callbacks for the cells between and after items, and for committed reorders.
     */
    public interface OnTransitionEditListener {

        /**
         * type is the AddItemView type constant of the tapped cell.
         */
        void onSpecialItemClick(int type);

        /**
         * Index among the plus cells, equal to the index of the item the tapped plus follows.
         */
        void onAddItemClick(int position);

        /**
         * Gets the reordered scenes list and the moved scene's final index.
         */
        void onOrderChanged(ArrayList<Scene> scenes, int indexPos);
    }

    /**
     * Zeroing lastItemCount marks the children stale so the next onLayout rebuilds them; when the
     * item count itself is zero, the two values match and no rebuild happens.
     */
    public class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            lastItemCount = 0;
            // onChanged also re-reads the count, while onInvalidated keeps the old one.
            itemCount = ((DragSceneAdapter) adapter).getDataCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            lastItemCount = 0;
            requestLayout();
        }
    }
}
