/*
 * A horizontal scroller for a timeline that draws a fixed vertical indicator on screen, starting
 * at half the screen width, while the content scrolls beneath it. computeScroll watches the scroll
 * offset. It sends onScrollProgress to scroll listeners and restarts a 400 ms timer that sends
 * onScrollEnd once changes stop, but only while no press is active. onTouchEvent reports press,
 * drag and release to a PlaybackCallback and sends onScrollBegin on each down. dispatchTouchEvent
 * and a delayed runnable together detect long presses. The pressing, animateScroll, scrolledFar,
 * released and pressCount flags are shared across these paths, and the handler runs the timers.
 */
package com.dordavia.videoeditor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

import app.editor.timeline.listener.PlaybackCallback;
import app.editor.timeline.listener.TimelineScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view for the timeline with a fixed indicator line,
 * scroll callbacks and long-press detection.
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passed to every listener callback. Touches set it false. The scroll-end task,
     * scrollToPosition and the long-press runnable set it back to true.
     */
    public boolean animateScroll = true;

    // Custom scroll listener
    public final List<TimelineScrollListener> scrollListeners = new ArrayList<>();
    // Notifies listeners once scrolling has stopped for 400 ms
    public Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            // Clearing this means that after a scroll end, the first new change only re-arms
            // dispatch and sends no progress.
            scrollDispatchPending = false;
            for (TimelineScrollListener onScrollListener : scrollListeners) {
                onScrollListener.onScrollEnd(TimelineHorizontalScrollView.this, getScrollX(), getScrollY(), animateScroll);
            }
            animateScroll = true;
        }
    };
    /**
     * Set by the first change after an end, so progress is reported from the second change onward.
     */
    public boolean scrollDispatchPending;
    /**
     * computeScroll does nothing unless the offset differs from this value.
     */
    public int lastScrollX;

    /**
     * Compared with the scroll offset to set scrolledFar.
     */
    public int downX = 0;
    public boolean pressing = false;
    /**
     * Set on down and move, and cleared by the long-press runnable, so a release after a long
     * press sends no onPressEnd.
     */
    public boolean touchActive = false;


    /**
     * When false, computeScroll still scrolls but reports nothing, and onTouchEvent consumes
     * events without scrolling.
     */
    public boolean enabled = true;


    public TimelineHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        if (!isInEditMode()) {
            try {
                // With a 1080 px wide screen the indicator sits at x = 540. getHeight is still 0
                // here, so onSizeChanged rebuilds the bounds with the real height.
                setIndicatorPosition(CoreUtils.getMetrics().widthPixels / 2);
            } catch (Exception e) {
                throw new RuntimeException("Xpk SDK not initialized!");
            }
        }
        indicatorPaint.setColor(getResources().getColor(R.color.white));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);
        handDrawable = getResources().getDrawable(R.drawable.line_hand);
    }

    public void scrollToPosition(int i, boolean animate) {
        // Does nothing when already at the target offset; otherwise listeners see animateScroll as
        // true.
        if (getScrollX() != i) {
            animateScroll = true;
            if (animate) {
                smoothScrollTo(i, 0);
            } else {
                scrollTo(i, 0);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returning after super lets the scroller keep moving with no callbacks.
        if (!enabled) return;
        int scrollX = getScrollX();
        if (lastScrollX != scrollX) {
            lastScrollX = scrollX;
            if (!scrolledFar) {
                // With downX = 300 and scrollX = 315 the gap is 15, which is over 10, so
                // scrolledFar is set and the long press is suppressed.
                if (Math.abs(downX - scrollX) > 10)
                    scrolledFar = true;
            }
            // Removing and reposting the task restarts the timer on each change, so onScrollEnd
            // fires 400 ms after the last change.
            handler.removeCallbacks(scrollEndTask);

            // While pressing, neither the end timer nor onScrollProgress runs.
            if (!pressing) {
                handler.postDelayed(scrollEndTask, 400);

                int scrollY = getScrollY();
                // After a scroll end, the first change only arms this flag. onScrollProgress is
                // dispatched from the second change onward.
                if (scrollDispatchPending) {
                    for (TimelineScrollListener onScrollListener : scrollListeners) {
                        onScrollListener.onScrollProgress(this, scrollX, scrollY, animateScroll);
                    }
                } else {
                    scrollDispatchPending = true;
                }
            }
        }
    }

    public int contentWidth = 0;
    public double scale = 1;

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * @return 按 contentWidth / scale 换算后的滚动位置
     */
    public int getScaledScroll() {
        // scale is a double, so the division is floating point. With contentWidth 2000, scale 2
        // and scrollX 100, this gives 1000 × 100 = 100000, truncated to int.
        return (int) (contentWidth / scale * getScrollX());
    }

    public int indicatorX;
    public Rect indicatorBounds;
    public Rect indicatorTempRect = new Rect();
    public Paint indicatorPaint = new Paint();
    public Drawable handDrawable;

    public boolean handMode = false;

    public void setIndicatorPosition(int i) {
        indicatorX = i;
        int dlt = 5;
        // A 10 px band around indicatorX; drawing uses only its top and bottom.
        indicatorBounds = new Rect(indicatorX - dlt, 0, indicatorX + dlt, getHeight());
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);


        if (indicatorBounds != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Adding the scroll offset keeps the indicator at the same screen x while the content
            // moves.
            int indicatorX = getScrollX() + this.indicatorX;

            if (handMode) {
                // Hand mode draws a 10 px wide drawable centered on x, covering 535–545 at x =
                // 540. Otherwise a 4 px wide rectangle covers 538–542.
                indicatorX -= 5;
                indicatorTempRect.set(indicatorX, indicatorBounds.top, indicatorX + 10, indicatorBounds.bottom);
                handDrawable.setBounds(indicatorTempRect);
                handDrawable.draw(canvas);
            } else {
                indicatorX -= 2;
                indicatorTempRect.set(indicatorX, indicatorBounds.top, indicatorX + 4, indicatorBounds.bottom);
                canvas.drawRect(indicatorTempRect, indicatorPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so child views receive touches first.
        return false;
    }

    public PlaybackCallback touchListener;
    public int lastTouchX;
    public int lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Kept for the long-press callback, which reports where the finger last was.
        lastTouchX = (int) ev.getX();
        lastTouchY = (int) ev.getY();


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each down adds one, and each delayed runnable subtracts one. With two downs inside
            // the timeout, the first runnable drops the count to 1 and returns, and only the
            // second one proceeds.
            pressCount++;
            released = false;
            scrolledFar = false;
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            released = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void cancelPress() {
        pressing = false;
        // Forces the next computeScroll to see a change even if the offset did not move. Because
        // pressing is now false, the end timer restarts and the listeners are notified.
        lastScrollX--;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int dlt = 5;
        // Rebuilds the indicator bounds with the height the view actually has.
        indicatorBounds = new Rect(indicatorX - dlt, 0, indicatorX + dlt, getHeight());
    }

    /**
     * When false, touches are consumed without scrolling, but the callbacks above still run.
     */
    public boolean touchEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!enabled) {
            return true;
        }
        int motionEventAction = motionEvent.getAction();


        if (touchListener != null) {
            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                // pressing is not cleared on up. Until cancelPress or the long-press runnable
                // clears it, computeScroll posts no end timer and sends no progress.
                pressing = true;
                downX = (int) motionEvent.getX();
                touchListener.onPressStart();
                animateScroll = false;
                touchActive = true;
            } else if (pressing && motionEventAction == MotionEvent.ACTION_MOVE) {
                pressing = true;
                downX = (int) motionEvent.getX();
                touchListener.onDragging();
                animateScroll = false;
                touchActive = true;
            } else if (pressing && (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL)) {
                if (touchActive)
                    touchListener.onPressEnd();
                downX = (int) motionEvent.getX();
            }
        }
        // onScrollBegin fires on every down, whether or not touchListener is set.
        if (motionEventAction == MotionEvent.ACTION_DOWN) {
            for (TimelineScrollListener onScrollListener : scrollListeners) {
                onScrollListener.onScrollBegin(TimelineHorizontalScrollView.this,
                        getScrollX(), getScrollY(), false);
            }
        }
        if (touchEnabled)
            return super.onTouchEvent(motionEvent);
        else {
            return true;
        }
    }

    /**
     * Receives the last touch coordinates seen by dispatchTouchEvent.
     */
    public interface OnLongPressListener {
        void onLongPress(int x, int y);
    }

    /**
     * Set once the scroll offset moves more than 10 px from downX after a down. It cancels the
     * pending long press.
     */
    public boolean scrolledFar;
    /**
     * True after up or cancel, so a long press only fires while the finger is still down.
     */
    public boolean released;

    public OnLongPressListener longPressListener;
    public final Handler handler;
    public int pressCount;
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            touchActive = false;
            // Only the runnable for the latest down gets past this check.
            if (--pressCount > 0) return;
            // Lifting the finger or scrolling past 10 px before the timeout cancels the long
            // press.
            if (released || scrolledFar) return;

            if (longPressListener != null) {
                longPressListener.onLongPress(lastTouchX, lastTouchY);
                performLongClick();
                // Clearing pressing 400 ms after the long press lets computeScroll report scroll
                // ends again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressing = false;
                        animateScroll = true;
                    }
                }, 400);
            }
        }
    };
}
