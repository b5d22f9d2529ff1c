/*
 * Draws a horizontal bar whose progress scale runs from 0 to totalRange. It has a start thumb at
 * minProgress and, in range mode, an end thumb at maxProgress kept at least minGap above it. Touch
 * handling hit-tests the thumbs, turns pointer x into progress through moveThumb and xToProgress,
 * and reports to the listener. onDraw maps progress back to pixels with progressToX, fills the bar
 * segments and rebuilds label bitmaps with the formatted values, placing them by the idle and
 * draggingLeft flags that touch handling sets. barRect comes from onLayout, so drawing and
 * hit-testing depend on layout having run.
 */
package com.dordavia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordavia.hb.views.MyRefreshLayout;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.editor.media.TimeFormat;
import app.main.listeners.StyleableAttrs;

/**
 * Seek bar with a labelled thumb for a single progress or, in range mode, two thumbs for a minimum and a maximum.
 */
public class RangeSeekBar extends View {


    /**
     * Listener used for receiving notifications whenever the Range value changes.
     */
    public interface OnRangeChangeListener {

        /**
         * Called while the user drags a thumb of the {@link RangeSeekBar}. This is called in response to an
         * {@link MotionEvent#ACTION_MOVE} event.
         * <p/>
         *
         * @param bar      The RangeSeekBar that was changed.
         * @param minValue The current minimum value.
         * @param maxValue The current maximum value.
         */
        void onRangeChanged(RangeSeekBar bar, int minValue, int maxValue);


        /**
         * Receives displayedMin as it stood when a thumb was pressed, before that press moves the
         * thumb.
         */
        void onDragStart(int progress);

        /**
         * Receives displayedMin as copied at release, before the final moveThumb call, so it can
         * trail minProgress by that last step.
         */
        void onDragEnd(int progress);

    }

    /**
     * Paint to draw the lines and point.
     */
    public final Paint paint;

    /**
     * The width of the thumbs in pixels
     * 图片的宽
     */
    public int thumbWidth;

    /**
     * Half of the width of the thumbs in pixels
     */
    public float thumbHalfWidth;

    public float padding = 0;

    /**
     * Pixel range along which to draw the segment line
     */
    public float edgePadding = 0;


    /**
     * Subtracted from contentWidth together with the text width when deciding whether a label
     * overflows its segment.
     */
    public float labelPadding = 10;
    /**
     * Set by createLabelBitmap when a wide label is shifted left away from the right edge; onDraw
     * then moves the left label a further step left.
     */
    public boolean labelClamped;

    /**
     * Whether the second thumb for the maximum is used
     */
    public boolean rangeMode = false;

    /**
     * Upper end of the progress scale; xToProgress and progressToX map it to the right end of the
     * track.
     */
    public int totalRange = 10000;

    /**
     * End thumb value in range mode; in either mode it is the right end of the progress-colored
     * segment and the value the start thumb must stay minGap below.
     */
    public int maxProgress = 10000;


    /**
     * Thumb held by the current gesture, or null when the touch began away from every thumb.
     */
    public Thumb pressedThumb = null;

    /**
     * Smallest allowed distance between the start and end values; moveThumb clamps to it and
     * setMaxValue recomputes it.
     */
    public int minGap = 1000;

    /**
     * True when no gesture is in progress; onDraw then draws each label at its thumb position.
     */
    public boolean idle = true;

    /**
     * Records which thumb moveThumb moved last, so onDraw knows which label follows the drag.
     */
    public boolean draggingLeft = true;

    /**
     * 滑动部分
     */
    public final RectF segmentRect = new RectF();
    /**
     * Half of the state_width dimension; when not centered, onLayout places the track this far
     * plus 2 pixels above the bottom.
     */
    public int thumbHalfSize;

    public int progressColor = 0;

    public OnRangeChangeListener listener;
    /**
     * Track 4 pixels tall, set in onLayout; hit-testing measures vertical distance from its center
     * line.
     */
    public RectF barRect = new RectF();//滑动条

    /**
     * 内容宽度
     */
    public float contentWidth = 0f;
    public Paint textPaint = new Paint();
    public Paint linePaint = new Paint();
    public String leftText, rightText;
    public boolean centered = false;


    public float touchX;
    public int touchSlop;
    /**
     * Pointer whose x drives moveThumb; 255 until the first ACTION_DOWN.
     */
    public int activePointerId = 255;
    public boolean dragging;

    public int backgroundColor = 0;
    public int progressOffset = 0;

    public int secondaryColor = 0;

    /**
     * displayedMin is a copy of minProgress taken on move and release events and by syncMin;
     * onDraw uses it for the secondary segment and, outside range mode, for the label text.
     */
    public int minProgress, displayedMin;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbHalfSize = getResources().getDimensionPixelSize(R.dimen.state_width) / 2;
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RangeSeekBar);
        centered = a.getBoolean(0, false);
    }

    /**
     * Lets callers show a minProgress set outside a drag, since otherwise displayedMin only
     * follows it during touch events.
     */
    public void syncMin() {
        displayedMin = minProgress;
        invalidate();
    }

    /**
     * 更新标签
     */
    public final void updateLeftLabel() {
        // Rebuilt on every draw pass because the text, contentWidth and clamping change as thumbs
        // move; stays null while thumbBitmap is unset.
        leftLabelBitmap = createLabelBitmap(leftText, true);
        System.gc();
    }


    /**
     * Inverse of progressToX, clamped to 0..totalRange: with width 1000, edgePadding 0 and
     * totalRange 10000, x 250 gives 2500 and x -30 gives 0.
     */
    public final int xToProgress(float x) {
        float offset = 0.0f;
        // A view no wider than both paddings has no usable track, so every x maps to 0 instead of
        // dividing by zero or a negative width.
        if (getWidth() <= 2 * edgePadding) {
            return 0;
        }
        double ratio = Math.min(1.0f, Math.max(0.0f, (x - edgePadding + offset) / (getWidth() - 2 * edgePadding)));
        return (int) (totalRange * ratio);
    }

    public Bitmap leftLabelBitmap, rightLabelBitmap;

    /**
     * Builds an off-screen bitmap holding the thumb image and, outside centered mode, curText;
     * returns null until thumbBitmap is set.
     */
    public final Bitmap createLabelBitmap(String curText, boolean left) {
        float x_over = 0;
        if (thumbBitmap != null) {
            // Negative when the text plus labelPadding is wider than the filled span plus a thumb:
            // contentWidth 120, text 150 and padding 10 give -40, and the bitmap is made 40 pixels
            // wider.
            x_over = contentWidth - textPaint.measureText(curText) - labelPadding;

            Bitmap label_bitmap = null;
            // Centered mode gets a bitmap only the size of the thumb and draws no text.
            if (centered)
                label_bitmap = Bitmap.createBitmap(thumbBitmap.getWidth(),
                        thumbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            else if (x_over < 0) {
                label_bitmap = Bitmap.createBitmap(thumbBitmap.getWidth()
                        - (int) x_over, thumbBitmap.getHeight() + 45,
                        Bitmap.Config.ARGB_8888);

            } else {
                label_bitmap = Bitmap.createBitmap(thumbBitmap.getWidth(),
                        thumbBitmap.getHeight() + 45, Bitmap.Config.ARGB_8888);
            }
            if (label_bitmap != null) {
                Canvas label_canvas = new Canvas(label_bitmap);
                // Offsets the drawing half a thumb to the right for the end label and half a thumb
                // to the left for the start label.
                float sub = thumbWidth / 2;
                if (left)//start
                    sub = -sub;

                if (centered) {
                    label_canvas.drawBitmap(thumbBitmap, sub, 0, paint);
                } else {
                    float currentSeek = 0;
                    if (x_over < 0) {
                        // leftX is how far half the label would reach past the left view edge from
                        // the start thumb, and rightX the same past the right edge from the end
                        // thumb; each is positive when it overflows.
                        float leftX = label_bitmap.getWidth() / 2 - progressToX(minProgress);
                        float rightX = label_bitmap.getWidth() / 2
                                - (getWidth() - progressToX(maxProgress));
                        labelClamped = false;
                        // When leftX is larger the text moves right by it, or stays put if it is
                        // negative; otherwise a negative rightX leaves the text in place, and any
                        // other rightX moves it left by that amount and sets labelClamped.
                        if (leftX > rightX) {
                            currentSeek = leftX < 0 ? 0 : leftX;
                        } else if (rightX < 0) {
                            currentSeek = 0;
                        } else {
                            labelClamped = true;
                            currentSeek = -rightX;

                        }
                        if (left) {//start
                            // x_over is negative here, so when clamped diffX is its magnitude,
                            // moving the start thumb and its text further right in the widened
                            // bitmap.
                            int diffX = labelClamped ? (int) (-x_over > 0 ? -x_over : x_over) : 0;
                            label_canvas.drawBitmap(thumbBitmap, -x_over / 2 + sub + diffX, 25,
                                    paint);


                            label_canvas.drawText(curText, label_bitmap.getWidth() / 2 + sub
                                    - (-x_over) / 2 + currentSeek + diffX, 30, textPaint);

                        } else {

                            // The end label keeps the thumb at the plain sub offset; only its text
                            // x is derived from x_over, the thumb center and currentSeek through
                            // AppUtils.divideAndAdd.
                            label_canvas.drawBitmap(thumbBitmap, sub, 25, paint);

                            label_canvas.drawText(curText, AppUtils.divideAndAdd(x_over, 2.0F,
                                    sub + thumbBitmap.getWidth() / 2, currentSeek), 30, textPaint);

                        }


                    } else {
                        // When the text fits, it starts at the bitmap's horizontal center shifted
                        // by sub, and the thumb is drawn over it.
                        label_canvas.drawText(curText, label_bitmap.getWidth() / 2 + sub, 30,
                                textPaint);
                        label_canvas.drawBitmap(thumbBitmap, sub, 25, paint);
                    }
                }

                label_canvas.save();
                label_canvas.restore();

            }

            return label_bitmap;
        }
        return null;
    }

    /**
     * Resets the scale and moves the end value to its top; minGap becomes one hundredth of the
     * range held within 1000..4000, so 250000 gives 2500, 50000 gives 1000 and 1000000 gives 4000.
     */
    public void setMaxValue(int maxValue) {
        this.totalRange = maxValue;
        maxProgress = maxValue;
        minGap = Math.min(Math.max(1000, maxValue / 100), 4000);
        invalidate();
    }

    /**
     * Sets both values directly; unlike moveThumb it applies no minGap, and displayedMin keeps its
     * old value.
     */
    public void setRange(int min, int max) {
        this.minProgress = min;
        this.maxProgress = max;
        invalidate();
    }


    /**
     * If not null, custom bitmaps are used for the pointers (thumbs).
     * This is the normal pointer
     */
    public Bitmap dragThumbBitmap;
    public Bitmap thumbBitmap;

    /**
     * Places a label bitmap with its left edge half a thumb left of x and its vertical center on
     * the track's center, since segmentRect keeps barRect's top and bottom; a null bitmap draws
     * nothing.
     */
    public final void drawLabel(Bitmap bitmap, float x, Canvas canvas) {
        if (bitmap == null)
            return;

        canvas.drawBitmap(bitmap, x - thumbHalfWidth, (segmentRect.bottom + segmentRect.top - (bitmap.getHeight())) / 2, paint);
        System.gc();
    }


    /**
     * Takes y before x. A hit needs x within thumbHalfWidth of the thumb's pixel position and y
     * less than 35 pixels from the track's center line.
     */
    public final boolean isTouchingThumb(float y, float x, int progress) {
        final boolean yTouched = Math.abs(y - (barRect.top + barRect.height() / 2)) < 35;

        if (Math.abs(x - progressToX(progress)) <= thumbHalfWidth && yTouched) {
            return true;
        }

        return false;
    }

    /**
     * Same as updateLeftLabel for the end value, with the text placed for the right side.
     */
    public final void updateRightLabel() {
        rightLabelBitmap = createLabelBitmap(rightText, false);
        System.gc();
    }


    /**
     * Maps progress linearly onto the track between the paddings and truncates to whole pixels:
     * width 1000, edgePadding 20, totalRange 10000 and progress 2500 give 20 + 0.25 × 960 = 260.
     */
    public final int progressToX(int progress) {
        return (int) (edgePadding + (0.0f + progress) / totalRange * (getWidth() - 2 * edgePadding));
    }

    /**
     * Moves pressedThumb to the active pointer's x while holding start and end at least minGap
     * apart; the end thumb moves only in range mode.
     */
    public final void moveThumb(final MotionEvent event) {
        float pointerX = event.getX(event.findPointerIndex(activePointerId));

        if (Thumb.start.equals(pressedThumb)) {

            int progress = xToProgress(pointerX);

            // Applies outside range mode too, where maxProgress ends the filled bar: with
            // maxProgress 10000 and minGap 1000, a pointer at 9500 yields 9000.
            if (maxProgress - progress < minGap) {
                progress = maxProgress - minGap;
            }

            draggingLeft = true;
            minProgress = progress;
        } else if (Thumb.end.equals(pressedThumb)) {
            if (!rangeMode) {
                return;
            }

            int progress = xToProgress(pointerX);

            // Keeps the end value at least minGap above minProgress: minProgress 3000, minGap 1000
            // and a pointer at 3500 give 4000.
            if (progress - minProgress < minGap) {
                progress = minProgress + minGap;
            }

            draggingLeft = false;
            maxProgress = progress;
        }
    }

    /**
     * Draws in layers over one segmentRect: the whole track in backgroundColor, then progressColor
     * from the start value (0 outside range mode) to maxProgress, then secondaryColor from the
     * same start to displayedMin, then the labels.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Filling the zone between the thumbs
        segmentRect.set(barRect);

        paint.setColor(backgroundColor);
        canvas.drawRect(segmentRect, paint);

        if (rangeMode) {
            segmentRect.left = progressToX(minProgress);
        } else {
            segmentRect.left = progressToX(0);
        }

        segmentRect.right = progressToX(maxProgress);


        paint.setColor(progressColor);
        // createLabelBitmap reads contentWidth to decide whether label text overflows the filled
        // span.
        contentWidth = segmentRect.right - segmentRect.left + thumbWidth;
        canvas.drawRect(segmentRect, paint);

        if (rangeMode) {
            segmentRect.left = progressToX(minProgress);
        } else {
            segmentRect.left = progressToX(0);
        }
        // segmentRect.right is left at displayedMin's x, which the left-drag branch below uses as
        // the thumb position.
        segmentRect.right = progressToX(displayedMin);

        paint.setColor(secondaryColor);
        canvas.drawRect(segmentRect, paint);
        if (rangeMode) {
            leftText = TimeFormat.format(minProgress);
        } else {
            leftText = TimeFormat.format(displayedMin);
        }
        rightText = TimeFormat.format(maxProgress);

        // Clamped to zero or below so fitting text is not shifted; a negative value moves the left
        // label left by half its magnitude.
        float x_over = contentWidth - textPaint.measureText(leftText) - labelPadding;

        if (x_over >= 0) {
            x_over = 0;

        }
        int offest = 0;

        // labelClamped comes from the previous createLabelBitmap call, since this pass rebuilds
        // labels only afterwards; when set, the left label moves a further |x_over| to the left.
        if (labelClamped)
            offest = (int) (x_over < 0 ? (x_over) : -x_over);

        // At rest, both labels sit on their thumbs.
        if (idle) {//no working

            updateLeftLabel();
            if (rangeMode) {
                drawLabel(leftLabelBitmap, progressToX(minProgress) + x_over / 2 + offest, canvas);
            } else {
                drawLabel(leftLabelBitmap, progressToX(displayedMin), canvas);
            }

            if (rangeMode) {
                updateRightLabel();
                drawLabel(rightLabelBitmap, progressToX(maxProgress), canvas);
            }
        } else if (draggingLeft) {
            // During a start-thumb drag the start label follows segmentRect.right, which is the
            // displayedMin position.
            updateLeftLabel();
            if (leftLabelBitmap != null)
                canvas.drawBitmap(leftLabelBitmap, segmentRect.right - thumbHalfWidth + x_over / 2 + offest
                        , (segmentRect.bottom + segmentRect.top - (leftLabelBitmap.getHeight())) / 2, paint);

            if (rangeMode) {
                updateRightLabel();
                drawLabel(rightLabelBitmap, progressToX(maxProgress), canvas);
            }
        } else {
            if (rangeMode) {
                updateLeftLabel();
                drawLabel(leftLabelBitmap, progressToX(minProgress) + x_over / 2 + offest, canvas);

                updateRightLabel();
                // The end label is drawn only when both bitmaps exist, and it is centered
                // vertically using the start label's height.
                if (rightLabelBitmap != null && leftLabelBitmap != null)
                    canvas.drawBitmap(rightLabelBitmap,
                            progressToX(maxProgress) - thumbHalfWidth,
                            (segmentRect.bottom + segmentRect.top - (leftLabelBitmap.getHeight())) / 2, paint);

            }
        }
    }

    /**
     * Places the 4-pixel track between the edge paddings, at mid-height when centered and
     * otherwise thumbHalfSize + 2 pixels above the bottom; onDraw and isTouchingThumb read
     * barRect.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int barTop;
        if (centered) {
            barTop = getHeight() / 2;
        } else {
            barTop = getHeight() - thumbHalfSize - 2;
        }
        barRect.set(edgePadding, barTop, getWidth() - edgePadding, barTop + 4);
    }

    /**
     * Takes the offered width, or 200 pixels when unspecified, and sets the height from the
     * rangeseekbar_height dimension.
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We were told how big to be
        int w;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            w = 200;
        } else {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }

        int h;
        if (leftLabelBitmap != null)
            h = leftLabelBitmap.getHeight();
        else
            h = 0;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
        } else {
            h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(w, (int) getResources().getDimension(R.dimen.rangeseekbar_height));
    }

    /**
     * Expects the Bundle built by onSaveInstanceState, with the parent state under SUPER and the
     * values under MIN and MAX.
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcel) {
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        minProgress = bundle.getInt("MIN");

        maxProgress = bundle.getInt("MAX");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only minProgress and maxProgress are saved; displayedMin, totalRange and rangeMode are
        // not.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putInt("MIN", minProgress);
        bundle.putInt("MAX", maxProgress);
        return bundle;
    }

    /**
     * Runs a drag as a down, then moves, then an up or cancel. Down picks pressedThumb and locks
     * parent scrolling through requestDisallowInterceptTouchEvent and the static ExtViewPager and
     * MyRefreshLayout flags. Moves update the values and notify the listener. Up or cancel
     * releases the locks and sets idle so the labels return to rest; handled events return true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Takes the last pointer in the event as the active one.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);

                int pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);
                boolean startThumbPressed = isTouchingThumb(event.getY(pointerIndex), touchX, minProgress);
                if (rangeMode) {
                    boolean endThumbPressed = isTouchingThumb(event.getY(pointerIndex), touchX, maxProgress);
                    Thumb currentThumb = null;
                    if (startThumbPressed && endThumbPressed) {
                        // overlapping thumbs: on the right half take the start thumb so it can still move left
                        currentThumb = touchX / getWidth() > 0.5f ? Thumb.start : Thumb.end;
                    } else if (startThumbPressed) {
                        currentThumb = Thumb.start;
                    } else if (endThumbPressed) {
                        currentThumb = Thumb.end;
                    }

                    pressedThumb = currentThumb;
                } else {
                    pressedThumb = startThumbPressed ? Thumb.start : null;
                }

                // A touch away from every thumb releases the parent and the flags and leaves the
                // event to View's default handling.
                if (pressedThumb == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    ExtViewPager.childDragging = false;
                    MyRefreshLayout.touchLocked = false;
                    return super.onTouchEvent(event);
                }

                ExtViewPager.childDragging = true;
                MyRefreshLayout.touchLocked = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                idle = false;
                setPressed(true);
                invalidate();
                dragging = true;
                // Moving at once lets a press near a thumb's edge snap that thumb to the finger.
                moveThumb(event);

                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onDragStart(displayedMin);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                idle = false;
                int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Scroll to follow the motion event
                idle = false;
                if (pressedThumb == null) {
                    invalidate();
                    return super.onTouchEvent(event);
                }
                // displayedMin is copied before moveThumb runs, so it shows the value from the
                // previous event.
                displayedMin = minProgress;
                if (dragging) {
                    moveThumb(event);
                } else {
                    final float x = event.getX(event
                            .findPointerIndex(activePointerId));

                    // Until the pointer has moved more than touchSlop from touchX, no value
                    // changes, though the listener is still called.
                    if (Math.abs(x - touchX) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        dragging = true;
                        moveThumb(event);

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                leftText = TimeFormat.format(minProgress);

                if (listener != null) {
                    listener.onRangeChanged(this, minProgress, maxProgress);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                idle = true;
                ExtViewPager.childDragging = false;
                MyRefreshLayout.touchLocked = false;
                // The flags are cleared before the null check, so a release after an unhandled
                // press still unlocks the parent views.
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                displayedMin = minProgress;
                if (dragging) {
                    moveThumb(event);
                    dragging = false;
                    setPressed(false);
                } else {
                    // A release that never passed touchSlop still moves the thumb to the release
                    // point.
                    dragging = true;
                    moveThumb(event);
                    dragging = false;
                }
                // With pressedThumb cleared, later move events without a new press fall through to
                // View's handling.
                pressedThumb = null;

                if (listener != null) {
                    listener.onDragEnd(displayedMin);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                ExtViewPager.childDragging = false;
                MyRefreshLayout.touchLocked = false;
                idle = true;
                // Index of the lifted pointer; if it was the active one, the other of the first
                // two pointers takes over with its current x.
                final int id = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(id);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = id == 0 ? 1 : 0;
                    touchX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                ExtViewPager.childDragging = false;
                MyRefreshLayout.touchLocked = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                idle = true;
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                }
                invalidate();
                // Focusability is dropped 300 ms after a cancel.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFocusable(false);
                    }

                }, 300);
                break;
            default:
                // Any other action marks the view idle without changing the drag state.
                idle = true;
                break;
        }

        return true;
    }

    /**
     * start drives minProgress and end drives maxProgress.
     */
    public enum Thumb {
        start,
        end
    }

}
