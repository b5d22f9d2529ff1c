/*
 * Shows a centered row of equal square items labeled from a styled text array, with a larger white
 * box marking the selected item that the user can drag, tap or fling along the row. onLayout
 * computes every item rectangle and places selectedRect over the selected one. The gesture
 * listener moves selectedRect, and on release snapToSelection centers it under the last touch x,
 * after which selectNearestItem picks the item it overlaps and snaps the box onto it. When
 * minSpeedScale is non-zero, each index change also rescales speedScale and can be refused with a
 * message.
 */
package com.dordavia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.editor.media.AlertDialogHelper;
import app.main.listeners.StyleableAttrs;

public class DragItemScrollView extends View {

    public Paint selectionBorderPaint = new Paint();
    public Paint selectedPaint = new Paint();
    public Paint selectedTextPaint = new Paint();

    /**
     * The movable box stays null until onLayout first copies the selected item's rectangle; it
     * keeps the item width because it is only offset or replaced by copies.
     */
    public Rect selectedRect = null;
    public Rect highlightRect = new Rect();
    public Rect highlightBorderRect = new Rect();
    public int selectedIndex = 3;

    public Paint itemPaint = new Paint();
    public Paint itemTextPaint = new Paint();

    public CharSequence[] labels = null;
    public Rect[] itemRects = null;
    public int textOffset = 0;

    public int scrollOffset = 60;
    public GestureDetector gestureDetector;

    public int itemWidth;
    public int snapTolerance;
    public int itemSizeNormal = 0;
    public int itemSizeSelected = 0;
    public int itemPadding = 0;

    public int textY, selectedTextY;
    public int selectedTextOffset;

    public boolean touchActive = false;
    public float touchX = -1;

    /**
     * At every accepted index change, including live ones during a drag, speedScale is divided by
     * 2 raised to the index step. A change is refused and speedTooShort set when the result would
     * fall below minSpeedScale; with minSpeedScale at zero none of this runs.
     */
    public float speedScale;
    public float minSpeedScale = 0;
    public boolean speedTooShort;

    public DragItemScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragItemScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.extdragarray);
        // The constructor dereferences labels at once, so the first attribute of this styleable
        // must supply a text array; itemRects is sized to match.
        labels = a.getTextArray(0);
        a.recycle();

        // Starts on the middle item, or on the left of the two middles: 5 labels give index 2, and
        // 4 labels give index 1.
        selectedIndex = (int) (Math.ceil(labels.length / 2.0) - 1);

        itemRects = new Rect[labels.length];
        selectionBorderPaint.setAntiAlias(true);
        selectionBorderPaint.setColor(getResources().getColor(R.color.black));
        selectionBorderPaint.setStyle(Paint.Style.STROKE);
        selectionBorderPaint.setStrokeWidth(4);
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(getResources().getColor(R.color.speed_line_button_back_color));
        itemTextPaint.setAntiAlias(true);
        itemTextPaint.setColor(getResources().getColor(R.color.speed_line_button_text_color));
        itemTextPaint.setTextSize(getResources().getDimension(R.dimen.text_size_16));
        Paint.FontMetrics fm = itemTextPaint.getFontMetrics();
        float fontTotalHeight = Math.abs(fm.ascent) + Math.abs(fm.leading) + Math.abs(fm.descent);
        // Half the font height minus the descent is the baseline shift that centers text
        // vertically: ascent 30, descent 8 and no leading give 19 - 8 = 11, so a baseline 11 px
        // below the center puts the glyphs between center-19 and center+19.
        textOffset = (int) (fontTotalHeight / 2 - Math.abs(fm.descent));

        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(getResources().getColor(R.color.public_menu_back_color));
        selectedTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_30));
        fm = selectedTextPaint.getFontMetrics();
        fontTotalHeight = Math.abs(fm.ascent) + Math.abs(fm.leading) + Math.abs(fm.descent);
        selectedTextOffset = (int) (fontTotalHeight / 2 - Math.abs(fm.descent));

        scrollOffset = CoreUtils.dpToPixel(30);
        gestureDetector = new GestureDetector(context, new DragGestureListener());
        itemSizeNormal = getResources().getDimensionPixelSize(R.dimen.speed_item_size_n);
        itemSizeSelected = getResources().getDimensionPixelSize(R.dimen.speed_item_size_p);
        // Added on every side of the normal box to draw the selected box at its larger size: sizes
        // 40 and 60 give 10.
        itemPadding = (itemSizeSelected - itemSizeNormal) / 2;
    }

    public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            touchActive = true;
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The box follows the finger only while the finger stays at least half an item from
            // either edge. distanceX is the previous x minus the current one, hence the negation.
            // The index updates live, but the box is not snapped while dragging.
            if (e2.getX() > itemWidth / 2 && e2.getX() < getWidth() - itemWidth / 2) {
                selectedRect.offset(-(int) distanceX, 0);
                selectNearestItem(false, true);
            }

            touchX = e2.getX();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touchX = e.getX();
            snapToSelection();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            settleSelection(DragItemScrollView.this);
            return true;
        }
    }

    public static void settleSelection(DragItemScrollView view) {
        view.snapToSelection();
    }

    public final void snapToSelection() {
        // Centers the box on the last touch x and clears the touch state before matching, so a
        // release anywhere picks the item under the finger.
        selectedRect.offsetTo((int) touchX - itemWidth / 2, selectedRect.top);
        touchActive = false;
        selectNearestItem(true, true);
    }

    public final void selectNearestItem(boolean spring, boolean loop) {
        for (int i = 0; i < itemRects.length; i++) {
            Rect r = itemRects[i];
            // Because the box is as wide as an item, this reduces to r.left - snapTolerance <=
            // box.left < r.left + snapTolerance: items 40 wide at left 100 match a box left in
            // [80, 120). The first match wins, and with no match selectedIndex stays as it was.
            if (selectedRect.left >= r.left - snapTolerance
                    && selectedRect.right < r.right + snapTolerance) {
                if (minSpeedScale != 0) {
                    int deltaLine = i - selectedIndex;
                    float xxx = 1;
                    // The factor is 2^deltaLine: moving from index 3 to 5 gives 4, so speedScale
                    // 1.0 would become 0.25, and with minSpeedScale 0.5 the move is refused and
                    // the old index kept.
                    if (deltaLine > 0)
                        for (int j = 0; j < deltaLine; j++)
                            xxx *= 2;
                    else
                        for (int j = 0; j < Math.abs(deltaLine); j++)
                            xxx /= 2;

                    if (speedScale / xxx < minSpeedScale) {
                        speedTooShort = true;
                        break;
                    } else
                        speedTooShort = false;
                    speedScale /= xxx;
                }
                selectedIndex = i;
                break;
            }
        }

        // Snapping rebuilds the box from the chosen item's rectangle, so a refused change springs
        // back to the previous item.
        if (spring) {
            if (speedTooShort)
                AlertDialogHelper.showMessage(getContext(), 0, R.string.video_speed_duration_too_short_to_change, 2000);

            Rect selected = itemRects[selectedIndex];
            selectedRect = new Rect(selected);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppUtils.setDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, canvas);

        for (int i = 0, size = itemRects.length; i < size; i++) {
            Rect rect = itemRects[i];
            canvas.drawRect(rect, itemPaint);
            String str = (String) labels[i];
            int len = (int) itemTextPaint.measureText(str);
            // rect.right - itemWidth is rect.left, so this x is the item's center minus half the
            // text width.
            canvas.drawText(str, (rect.right + rect.right - itemWidth) / 2 - len / 2, textY, itemTextPaint);
        }

        highlightRect.set(selectedRect.left - itemPadding,
                selectedRect.top - itemPadding,
                selectedRect.right + itemPadding,
                selectedRect.bottom + itemPadding);

        if (touchActive) {
            highlightBorderRect.set(highlightRect.left - 4,
                    highlightRect.top - 4,
                    highlightRect.right + 4,
                    highlightRect.bottom + 4);
            canvas.drawRect(highlightBorderRect, selectionBorderPaint);
        }

        canvas.drawRect(highlightRect, selectedPaint);
        String str = (String) labels[selectedIndex];
        int len = (int) selectedTextPaint.measureText(str);
        canvas.drawText(str, (highlightRect.width() - len) / 2 + highlightRect.left, selectedTextY, selectedTextPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = labels.length;
        itemWidth = itemSizeNormal;
        // The row takes count items plus 4 px between neighbors, and half the leftover becomes the
        // left margin: 5 items 40 wide in a 300 px view take 216 px, so items start at x 42, 86,
        // 130 and so on, each centered vertically.
        int space = itemWidth * count;
        int margin = 4;
        space += margin * (count - 1);
        space = (getWidth() - space) / 2;
        scrollOffset = space;
        snapTolerance = itemWidth / 2;

        for (int i = 0; i < count; i++) {
            int top2 = (getHeight() - itemWidth) / 2;
            Rect rc = new Rect(space, top2, space + itemWidth, top2 + itemWidth);
            itemRects[i] = rc;
            space += itemWidth + margin;
        }

        // All items share top and height, so both baselines use the selected rect. A drag position
        // is discarded here because selectedRect is rebuilt from selectedIndex.
        textY = 0 + textOffset + itemRects[selectedIndex].height() / 2 + itemRects[selectedIndex].top;
        selectedRect = new Rect(itemRects[selectedIndex]);
        selectedTextY = 0 + selectedTextOffset + selectedRect.height() / 2 + selectedRect.top;
        selectedPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        // A fling or tap on this same release already snaps through the listener and clears
        // touchActive. This branch therefore only snaps a drag that ends without either, and never
        // snaps twice.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchActive) {
                touchX = event.getX();
                snapToSelection();
            }
        }

        invalidate();
        return true;
    }

}
