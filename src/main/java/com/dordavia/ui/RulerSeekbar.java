/*
 * Draws a horizontal ruler: a thin bar, evenly spaced ticks that are taller at label positions,
 * optional text labels, and a round thumb whose x maps linearly onto a value in 0..maxValue across
 * barRect. onLayout builds barRect and tickRects, so setValue, clampThumb and onDraw need a
 * completed layout. Touches go through a GestureDetector. A down starts a drag and reports
 * onDragStart, a scroll moves the thumb and reports onValueChanged, and a tap, a fling or an
 * ACTION_UP after a drag ends it with onDragEnd.
 */
package com.dordavia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.main.listeners.StyleableAttrs;

/**
 * 时间线进度条拖动控件
 *
 */
public class RulerSeekbar extends View {

    public RectF barRect;
    public RectF tickRects[];
    /**
     * Thumb position in units of maxValue, derived from thumbX in clampThumb or given to setValue.
     */
    public float value;

    public int tickWidth = 4;
    public int majorTickHeight = 35;
    public int minorTickHeight = 20;
    public int thumbRadius = 35;

    public int labelCount = 5;
    public int ticksBetweenLabels = 4; // betweenLabels just means not on labels, not only between two labels

    public Paint tickPaint = new Paint();
    public Paint thumbPaint = new Paint();
    public Paint labelPaint = new TextPaint();
    public GestureDetector gestureDetector;
    public OnRulerChangeListener listener;

    public CharSequence[] labels = null;
    public int maxValue = 100;
    /**
     * True from the gesture's down until it ends; this keeps onTouchEvent from reporting a second
     * onDragEnd after a tap or fling has already ended the drag.
     */
    public boolean dragging = false;

    /**
     * thumb x coordinate
     */
    public float thumbX = -1;

    public RulerSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.extdragarray);
        // Index 0 of StyleableAttrs.extdragarray; without labels labelCount stays 5 and onDraw
        // then draws no labels.
        labels = ta.getTextArray(0);
        // Labels set the number of major ticks; without them the default labelCount still shapes
        // the tick layout.
        if (labels != null && labels.length > 0) {
            labelCount = labels.length;
        }
        ta.recycle();

        tickPaint.setAntiAlias(true);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(getResources().getColor(R.color.black));
        labelPaint.setColor(getResources().getColor(R.color.ruler_text_color));
        labelPaint.setTextSize(CoreUtils.dpToPixel(14));

        gestureDetector = new GestureDetector(context, new RulerGestureListener());
        // The sizes given in the field declarations are replaced here by dp-based values.
        tickWidth = CoreUtils.dpToPixel(1.5f);
        minorTickHeight = CoreUtils.dpToPixel(7);
        majorTickHeight = CoreUtils.dpToPixel(14);
        thumbRadius = CoreUtils.dpToPixel(13);
    }

    /**
     * Inverse of clampThumb's mapping: with barRect.left 39, width 1000 and maxValue 100, a value
     * of 25 puts the thumb at 289; the value itself is not clamped.
     */
    public void setValue(float val) {
        value = val;
        thumbX = barRect.width() * val / maxValue + barRect.left;
        invalidate();
    }

    /**
     * thumbRadius..width - thumbRadius is barRect's horizontal span, so the value stays within
     * 0..maxValue: with width 1078 and radius 39, x 1100 becomes 1039, giving value 100 × 1000 /
     * 1000 = 100.
     */
    public final void clampThumb() {
        thumbX = Math.max(Math.min(thumbX, getWidth() - thumbRadius), thumbRadius);
        value = maxValue * (thumbX - barRect.left) / barRect.width();
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppUtils.setDrawFilter(0, 3, canvas);

        // draw the bar
        canvas.drawRect(barRect, tickPaint);
        tickPaint.setColor(getResources().getColor(R.color.black));

        // Each tick uses the ruler background color, which tickPaint keeps afterwards, so from the
        // second pass on the bar above is drawn in it too.
        for (int i = 0; i < tickRects.length; i++) {
            tickPaint.setColor(getResources().getColor(R.color.ruler_background_color));
            canvas.drawRect(tickRects[i], tickPaint);
        }

        // draw the thumb
        canvas.drawCircle(thumbX, barRect.centerY(), thumbRadius, thumbPaint);

        // draw the labels
        for (int i = 0; labels != null && i < labels.length; i++) {
            String text = labels[i].toString();

            Rect bounds = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), bounds);

            // Major ticks fall at every (ticksBetweenLabels + 1)-th index, matching the check in
            // onLayout.
            float labelX = tickRects[i * (ticksBetweenLabels + 1)].centerX() - bounds.centerX();
            // Keeps the first labels from starting left of the view.
            labelX = Math.max(labelX, 0);
            // If the last label's text center would pass the right edge, the center is placed
            // exactly on that edge.
            if (i == labelCount - 1) {
                if (labelX + bounds.centerX() > getWidth()) {
                    labelX = getWidth() - bounds.centerX();
                }
            }

            // The baseline is offset so the text's vertical center lies 25 dp above the bar
            // center.
            canvas.drawText(
                    labels[i].toString(),
                    labelX,
                    barRect.centerY() - CoreUtils.dpToPixel(25) - bounds.centerY(),
                    labelPaint
            );
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // calculate the position of the ticks and the bar
        int tickCount = (labelCount - 1) * ticksBetweenLabels + labelCount;
        tickRects = new RectF[tickCount];

        barRect = new RectF(
                thumbRadius,
                (getHeight() - tickWidth) / 2,
                getWidth() - thumbRadius,
                (getHeight() + tickWidth) / 2);

        float currentTick = thumbRadius;
        // The spacing puts the first tick's left edge at thumbRadius and the last tick's right
        // edge at width - thumbRadius: width 1078, tickWidth 2 and radius 39 give 998 / 20 = 49.9.
        float tickOffset = (float) (getWidth() - tickWidth - thumbRadius * 2) / (tickCount - 1);
        float tickTop, tickBottom;
        for (int i = 0; i < tickCount; i++) {
            if (i % (ticksBetweenLabels + 1) == 0) { // on labels
                tickTop = (getHeight() - majorTickHeight) / 2;
                tickBottom = tickTop + majorTickHeight;
            } else {
                tickTop = (getHeight() - minorTickHeight) / 2;
                tickBottom = tickTop + minorTickHeight;
            }

            tickRects[i] = new RectF(currentTick, tickTop, currentTick + tickWidth, tickBottom);
            currentTick += tickOffset;
        }

        // -1 marks a thumb never placed, so only the first layout centers it and later layouts
        // keep its position.
        if (thumbX == -1) {
            thumbX = getWidth() / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // don't capture event intentionally
        gestureDetector.onTouchEvent(event);
        // GestureDetector has already run, so a tap or fling that ended the drag has cleared
        // dragging and no second report is made; otherwise the release x ends the drag.
        if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            // for one off scroll action
            thumbX = event.getX();
            clampThumb();

            dragging = false;

            if (listener != null) {
                listener.onDragEnd(value, maxValue);
            }
        }

        invalidate();
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Ends a drag at the current thumbX rather than at a touch position; onFling uses it.
     */
    public static void finishDrag(RulerSeekbar ruler) {
        ruler.clampThumb();

        ruler.dragging = false;
        if (ruler.listener != null) {
            ruler.listener.onDragEnd(ruler.value, ruler.maxValue);
        }
    }

    /**
     * Each callback passes maxValue with value, so a listener can turn the value into a fraction.
     */
    public interface OnRulerChangeListener {
        void onValueChanged(float value, int maxValue);

        void onDragEnd(float value, int maxValue);

        void onDragStart(float value, int maxValue);
    }

    public class RulerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // think of it as a whole action of down, scroll(optional), up
            dragging = true;
            // The thumb jumps to the touch point at once.
            thumbX = e.getX();
            clampThumb();
            invalidate();
            if (listener != null) {
                listener.onDragStart(value, maxValue);
            }
            // Returning true lets GestureDetector go on to report scroll, tap and fling for this
            // gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap without scrolling ends the drag exactly where it landed.
            thumbX = e.getX();
            clampThumb();

            dragging = false;
            if (listener != null) {
                listener.onDragEnd(value, maxValue);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Follows the current pointer position rather than adding up distanceX.
            thumbX = e2.getX();
            clampThumb();

            if (listener != null) {
                listener.onValueChanged(value, maxValue);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            finishDrag(RulerSeekbar.this);
            return true;
        }
    }

}
