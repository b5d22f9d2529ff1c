/*
 * Draws a horizontal trim bar that maps values from 0 to totalDuration onto the view width. It
 * shows two handles around a selected range, darkened masks outside that range, a thin pointer bar
 * and optional marker dots. setLeftValue, setRightValue and updatePointerRect turn values into the
 * handle and pointer rectangles that onDraw paints, and onTouchEvent does the reverse, turning
 * finger x into values that it reports through rangeListener. Because setLeftValue resets any
 * value above rightValue to 0, the right value has to be set before the left one, as moveRange
 * does. In single-handle mode dragging only swaps handle drawables and changes no values.
 */
package com.dordavia.ui.extrangseekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

public class ExtRangeSeekbarPlus extends RangSeekBarBase {
    public Paint rangePaint = new Paint();

    public Drawable singleHandle;
    public Paint borderPaint = new Paint();
    public Paint strokePaint = new Paint();

    public Paint textPaint = new Paint();
    public Paint maskPaint = new Paint();

    public Rect leftHandRect = new Rect();
    public Rect rightHandRect = new Rect();
    public Rect pointerRect = new Rect();
    public Rect leftMaskRect = new Rect();
    public Rect rightMaskRect = new Rect();
    public Rect selectedRect = new Rect();
    public Rect previewRect = new Rect();

    public RangeChangeListener rangeListener;
    public long leftValue;
    public long rightValue;
    public long savedRightValue;
    /**
     * Upper end of the value scale: leftValue, rightValue, pointPositions and minInterval all use
     * its units, and every value-to-pixel conversion divides by it.
     */
    public long totalDuration;
    public int progressBarWidth = 10;

    public int handleState = 0;// 0：两个 拖动状态都是一样的  1：鼠标点中了左边 2：鼠标点中了右边
    public int rangeHeight;
    public int barHeight;
    public Drawable rightHand;

    public int pointWidth = 10;
    public int[] pointPositions;
    public int handWidth = 20;
    public int minInterval = 1000;//左右手柄间最小间隔
    public Drawable leftHand;

    public Paint pointPaint = new Paint();
    public boolean showPreview = false;
    public int previewMarginTop;
    public int top;
    public int bottom;
    public long touchX;

    public int previewWidth;
    public int previewHeight;

    public int touchMode = 0;//0：无效 1：拖动左手柄 2：拖动右手柄 3：拖动指针
    public boolean dualHandle = true;
    public int transparentColor;

    public Resources resources;

    public ExtRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();

        leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
        rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);

        resources.getDrawable(com.valnotec.master.R.drawable.edit_duration_bg);

        rangePaint.setAntiAlias(true);

        borderPaint.setColor(resources.getColor(R.color.white));
        borderPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(resources.getColor(R.color.white));
        strokePaint.setStrokeWidth(3);
        textPaint.setColor(resources.getColor(R.color.white));
        textPaint.setAntiAlias(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(resources.getColor(R.color.transparent_black80));
        handWidth = resources.getDimensionPixelSize(R.dimen.handWidth);
        progressBarWidth = resources.getDimensionPixelSize(R.dimen.progressbarWidth);
        rangeHeight = resources.getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        barHeight = resources.getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        previewMarginTop = resources.getDimensionPixelSize(R.dimen.preview_intercept_margintop);
        // The preview box and its text are sized against a reference margin of 52, so a
        // previewMarginTop of 104 gives a scale of 2, an 168 by 104 preview and text size 36.
        double scale = previewMarginTop / 52.0;
        previewWidth = (int) (scale * 84);
        previewHeight = (int) (scale * 52);
        textPaint.setTextSize((int) (scale * 18));
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(resources.getColor(R.color.trim_point_color));
        pointWidth = resources.getDimensionPixelSize(R.dimen.point_width);
        transparentColor = resources.getColor(R.color.transparent);
    }

    public final void selectHandles() {
        leftHand = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
        rightHand = resources.getDrawable(R.drawable.seekbar_hand_right_selected);

    }

    /**
     * Returns 1 for the left handle, 2 for the right handle, 3 for the pointer or the gap between
     * the handles, and 0 for none; handles are hit within handWidth of their edges.
     */
    public final int hitTest(float x) {
        boolean fsfirst = isTouchingRect(x, leftHandRect);
        boolean fssecond = isTouchingRect(x, rightHandRect);
        boolean hitPointer = isTouchingRect(x, pointerRect);
        if (fsfirst && fssecond) {//如果左右都可用
            // When both handles are in reach, the half of the view decides: x past the midpoint
            // returns 1, otherwise 2.
            if (x / this.getWidth() > 0.5f) {//按触点在控件中的位置选择手柄
                return 1;
            }
            return 2;
        } else if (fsfirst) {
            return 1;
        } else if (fssecond) {
            return 2;
        } else if (hitPointer || (leftHandRect.right < x && x < rightHandRect.left)) {// 如果这个位置没有选择柄
            return 3;
        }

        return 0;
    }

    public int lastOffset = 0;

    /**
     * Sets the right value to leftValue plus offset, keeping the range width equal to offset; for
     * example with totalDuration 10000, leftValue 8000 and offset 3000 the sum exceeds the end, so
     * right becomes 10000 and left is pulled back to 7000.
     */
    public void moveRange(int offset) {
        offset = Math.max(0, offset);//限定不能小于0，也就是人为不能往左拖动
        lastOffset = offset;
        long tempL = (int) (offset + leftValue);
        if (tempL <= totalDuration) {
            // Right is set first because setLeftValue resets a left value above rightValue to 0.
            setRightValue(tempL);
            setLeftValue(leftValue);
        } else {
            setRightValue(totalDuration);
            setLeftValue(totalDuration - offset);
        }
    }

    public final boolean isTouchingRect(float x, Rect rect) {
        // The rectangle is widened by handWidth on each side, so with left 100, right 120 and
        // handWidth 20, any x strictly between 80 and 140 hits.
        return x > rect.left - handWidth && x < rect.right + handWidth;
    }

    public final void updateBounds() {
        // top is 0 because both heights come from the same dimension; bottom is taken from
        // getHeight() in local coordinates.
        top = barHeight - rangeHeight;
        bottom = getHeight();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    public void updatePointerRect(long position) {
        if (totalDuration > 0) {
            int x = 0;
            if (dualHandle) {
                // With width 540 and handWidth 20 the usable width is 500, so position 5000 of
                // 10000 puts the pointer at x 270; single-handle mode offsets by only half a
                // handle.
                x = (int) (handWidth + getUsableWidth() * ((0 + position) / (double) totalDuration));
            } else {
                x = (int) (handWidth / 2 + getUsableWidth() * ((0 + position) / (double) totalDuration));
            }
            pointerRect.set(x,
                    top, progressBarWidth + x, bottom);
        }
        invalidate();
    }

    public final double getUsableWidth() {
        int removedWidth = handWidth * 2;
        // Both handle widths are removed so that a value of totalDuration still leaves room for
        // the right handle.
        return 0 + getWidth() - removedWidth;
    }

    public void setRightValue(long pos) {
        rightValue = pos > totalDuration ? totalDuration : pos;
        // The right handle sits one handle width in, so rightValue equal to totalDuration puts it
        // at width minus handWidth and its right edge at the view edge; with width 540 and
        // handWidth 20 that is 520 to 540.
        int left = (int) (handWidth + getUsableWidth() * rightValue / (double) totalDuration);
        rightHandRect.set(
                left,
                top, left + handWidth, bottom);

        selectedRect.set(selectedRect.left, top, rightHandRect.right, bottom);
        // Both value setters move the pointer back to the left value.
        updatePointerRect(leftValue);
    }

    public void setHandleState(int state) {
        // Drawables are reloaded only when the state actually changes; 1 highlights the left
        // handle, 2 the right one, and any other value shows both plain.
        if (this.handleState != state) {
            this.handleState = state;
            if (1 == state) {
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);
                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
            } else if (2 == state) {
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right_selected);
                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
            } else {
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);
                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
            }
        }
    }

    public void setLeftValue(long pos) {
        if (0 == bottom) {//边界尚未计算时先计算
            updateBounds();
        }
        // A negative value, or one above rightValue, becomes 0 instead of being clamped, so with
        // rightValue still 0 any positive value is reset to 0.
        leftValue = (pos > rightValue || pos < 0) ? 0 : pos;
        // Unlike the right handle, the left handle has no handWidth offset, so value 0 starts it
        // at x 0; the release code converts leftHandRect.left back with the same formula.
        leftHandRect.set(
                (int) (getUsableWidth() * leftValue / (double) totalDuration),
                top, handWidth + (int) (getUsableWidth() * leftValue / (double) totalDuration), bottom);

        selectedRect.set(leftHandRect.left, top, selectedRect.right, bottom);
        updatePointerRect(leftValue);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are refreshed every frame because getHeight() can change without a new layout.
        updateBounds();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//防止边缘的锯齿

        // The middle fill reaches 10 pixels into each handle so no gap shows at their inner edges.
        Rect middleRect = new Rect(
                leftHandRect.right - 10,
                top, rightHandRect.left + 10, bottom
        );
        LinearGradient shader = new LinearGradient(0, 0, middleRect.width(), middleRect.height(), transparentColor, transparentColor, Shader.TileMode.MIRROR);
        rangePaint.setShader(shader);

        // The masks darken everything from 10 dp inside each view edge up to the inner edge of
        // each handle, leaving only the selected range undimmed.
        leftMaskRect.set(
                CoreUtils.dpToPixel(10),
                top, handWidth + (int) (getUsableWidth() * leftValue / (double) totalDuration), bottom);

        rightMaskRect.set(
                (int) (handWidth + getUsableWidth() / (double) totalDuration * rightValue),
                top, getWidth() - CoreUtils.dpToPixel(10), bottom);

        canvas.drawRect(leftMaskRect, maskPaint);
        canvas.drawRect(rightMaskRect, maskPaint);

        canvas.drawRect(middleRect, rangePaint);

        if (pointPositions != null) {
            int length = pointPositions.length;
            int y = top + leftHandRect.height() / 2;
            for (int i = 0; i < length; i++) {
                // Marker dots use the half-handle offset and sit at the vertical center of the
                // left handle's rectangle.
                int x = (int) (handWidth / 2 + getUsableWidth() * ((0 + pointPositions[i]) / (double) totalDuration));
                canvas.drawCircle(x, y, pointWidth, pointPaint);//画点
            }
        }
        if (dualHandle) {
            leftHand.setBounds(leftHandRect);
            leftHand.draw(canvas);
            rightHand.setBounds(rightHandRect);
            rightHand.draw(canvas);
            // The pointer is pushed right so it never draws left of the left handle's right edge,
            // or of its center in single-handle mode.
            if (pointerRect.left < leftHandRect.left + handWidth) {
                pointerRect.set(leftHandRect.left + handWidth, top, leftHandRect.left + handWidth + progressBarWidth
                        , bottom);

            }
        } else {
            singleHandle.setBounds(selectedRect);
            singleHandle.draw(canvas);
            if (pointerRect.left < leftHandRect.left + handWidth / 2) {
                pointerRect.set(leftHandRect.left + handWidth / 2, top, leftHandRect.left + handWidth / 2 + progressBarWidth, bottom);

            }
        }

        canvas.drawRect(pointerRect, borderPaint);

        if (showPreview) {
            // The preview box is centered on the pointer and uses getTop(), which is in the
            // parent's coordinates.
            int left = (pointerRect.left + pointerRect.width() / 2 - previewWidth / 2);
            previewRect.set(left, getTop(), left + previewWidth, getTop() + previewHeight);//这个绘制确定是预览位置
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long loctionX = (int) event.getX();
                touchX = loctionX;
                if (dualHandle) {
                    touchMode = hitTest(loctionX);
                    // Misses beside the handles are treated as grabs of the nearer outer handle;
                    // any other miss ends the gesture.
                    if (touchMode == 0) {
                        if (leftHandRect.right < touchX && touchX < rightHandRect.left) {
                        } else if (touchX < leftHandRect.left) {
                            touchMode = 1;
                        } else if (touchX > rightHandRect.right) {
                            touchMode = 2;
                        } else {
                            showPreview = false;
                            // Returning false from ACTION_DOWN means this view receives no further
                            // events for the gesture.
                            return false;
                        }
                    }
                    if (1 == touchMode) {
                        // Touching an already highlighted handle again clears the highlight, so
                        // taps toggle the selection.
                        if (handleState == 1) {
                            setHandleState(0);
                        } else {
                            setHandleState(1);
                        }
                    } else if (2 == touchMode) {
                        if (handleState == 2) {
                            setHandleState(0);
                        } else {
                            setHandleState(2);
                        }
                    } else if (3 == touchMode) {
                        showPreview = true;
                        setHandleState(0);
                    }
                    // rangeListener must be set before any touch in dual-handle mode; the boolean
                    // it returns is not used.
                    rangeListener.onHandleTouched(touchMode);
                } else {
                    touchMode = hitTest(loctionX);
                    if (touchMode == 0) {
                        if (leftHandRect.right < touchX && touchX < rightHandRect.left) {
                        } else if (touchX < leftHandRect.left) {
                            touchMode = 1;
                        } else if (touchX > rightHandRect.right) {
                            touchMode = 2;
                        } else {
                            showPreview = false;
                            return false;
                        }
                    } else if (touchMode == 3) {
                        showPreview = true;
                    }
                    // Keeps the right value from the start of the gesture.
                    savedRightValue = rightValue;
                    selectHandles();
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view vertically or sideways hides the preview and returns false, but
                // touchMode stays as it was until UP or CANCEL.
                if (event.getY() > getHeight() || 0 > event.getY()) {
                    invalidate();
                    showPreview = false;
                    return false;
                }
                if (event.getX() < 0 || event.getX() > getWidth()) {
                    invalidate();
                    showPreview = false;
                    return false;
                }
                if (dualHandle) {
                    if (touchMode != 0) {
                        // Finger x is converted back to a value after removing the handle offset:
                        // with handWidth 20, usable width 500 and totalDuration 10000, x 270 gives
                        // 5000.
                        long deltaValue = (long) ((event.getX() - handWidth) / getUsableWidth() * (double) totalDuration);
                        if (1 == touchMode) {// 拖动左边
                            // The left handle stops minInterval short of the right one; for
                            // example rightValue 6000 with minInterval 1000 caps it at 5000.
                            if (deltaValue > rightValue - minInterval) {

                                deltaValue = rightValue - minInterval;

                            }
                            setHandleState(1);
                            setLeftValue(deltaValue);
                            rangeListener.onRangeChanged(leftValue);
                        } else if (2 == touchMode) {// 拖动右边
                            if (deltaValue < leftValue + minInterval) {

                                deltaValue = leftValue + minInterval;

                            }
                            setHandleState(2);
                            setRightValue(deltaValue);
                            rangeListener.onRangeChanged(rightValue);
                        } else if (3 == touchMode) {// 拖动指针
                            // The pointer only follows positions strictly inside the selected
                            // range; outside positions are dropped without moving it.
                            if (leftValue < deltaValue && deltaValue < rightValue) {
                                updatePointerRect(deltaValue);
                                rangeListener.onRangeChanged(deltaValue);
                            }
                        }
                    }
                } else {
                    selectHandles();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                showPreview = false;

                if (dualHandle) {
                    if (touchMode != 0) {

                        // Released values are rebuilt from the integer pixel positions of the
                        // rectangles, so they land on a pixel grid; with usable width 500 and
                        // totalDuration 10000 each pixel is 20 units.
                        long newLeftValue = (long) (leftHandRect.left / getUsableWidth() * (double) totalDuration);
                        long newRightValue = (long) ((rightHandRect.left - handWidth) / getUsableWidth() * (double) totalDuration);
                        long newPointerValue = (long) ((pointerRect.left - handWidth) / getUsableWidth() * (double) totalDuration);

                        rangeListener.onRangeReleased(newLeftValue, newRightValue, newPointerValue);
                    }
                } else {
                    leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
                    rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);
                }

                invalidate();
                // Reset after the release report so a later MOVE without a DOWN changes nothing in
                // dual-handle mode.
                touchMode = 0;
                break;
            default:
                break;
        }

        // Every other event path consumes the event so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

}
