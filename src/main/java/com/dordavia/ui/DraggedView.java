package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay that draws the picture of the clip being dragged and moves it with the finger.
 * Once the drag ends (finger up) the picture is dropped and dropListener told. As the split
 * editor's trash (listener set, visible), a picture let go above topOffset is dropped into the
 * trash (listener.onDrop), anywhere else the drag is cancelled (listener.onCancel).
 */
public class DraggedView extends View {

    public interface DraggedViewListener {
        void onDrop();

        void onDragEnd();
    }

    public interface DragListener {
        void onDrop();

        void onCancel();
    }

    public interface DragMoveListener {
        void onMove(int startIndex, int endIndex);
    }

    public DraggedViewListener dropListener;
    public DragMoveListener moveListener;
    public Bitmap dragBitmap;
    public final Rect dragRect = new Rect();
    public int offset;
    public float lastY = Float.NaN;
    public DragListener listener;
    public boolean visible;
    public int topOffset;

    public DraggedView(Context context) {
        super(context);
    }

    public DraggedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setDragBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        dragBitmap = bitmap;
        // Top and bottom are moved down by offset, so setOffset has to come before this call to
        // take effect.
        dragRect.set(left, top + offset, right, bottom + offset);
        // NaN means no move yet, so the first ACTION_MOVE only records its y and the picture does
        // not jump.
        lastY = Float.NaN;
        invalidate();
    }

    /**
     * Called by the root layout with the touch stream while a drag is on.
     */
    public void followTouch(MotionEvent ev) {
        if (dragBitmap == null) {
            return;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (!Float.isNaN(lastY)) {
                // Moves by the change since the last event, and only vertically; x stays where the
                // drag began.
                dragRect.offset(0, Math.round(ev.getY() - lastY));
            }
            lastY = ev.getY();
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared first, so later events of the same stream are ignored until setDragBitmap
            // starts a new drag.
            dragBitmap = null;
            lastY = Float.NaN;
            invalidate();
            if (dropListener != null) {
                dropListener.onDragEnd();
            }
            // visible is reset here, so the trash answers once per drag. dragRect keeps its last
            // place for the test below.
            if (visible && listener != null) {
                visible = false;
                // The test uses the picture's top edge, not the finger: a top above topOffset
                // counts as over the trash.
                if (dragRect.top < topOffset) {
                    listener.onDrop();
                } else {
                    listener.onCancel();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so one recycled mid-drag is skipped.
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            canvas.drawBitmap(dragBitmap, null, dragRect, null);
        }
    }
}
