/*
 * A horizontal trim control where two hand drawables mark a start and end time, in ms, within
 * totalDuration. A thin indicator bar marks a position, and masks shade either the outside of the
 * range (rangeMode 1) or the range itself (rangeMode 2). setStartTime and setEndTime map times to
 * pixels on a track getTrackWidth() wide, with the right hand shifted by one handWidth so that
 * equal times put it just after the left hand; onDraw and the bubble labels apply the inverse
 * mapping. onTouchEvent uses hitTest to pick a touchMode, drags the chosen hand while keeping
 * minInterval between start and end, and shows a time bubble above the view while a hand or the
 * indicator is active. Call setEndTime before setStartTime, since a start above the current
 * endTime is reset to 0.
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

import app.editor.media.TimeFormat;

/**
 * TrimRangeSeekbarPlus 裁剪
 */
public class TrimRangeSeekbarPlus extends RangSeekBarBase {

    /**
     * Fills the strip between the hands; onDraw gives it a new shader on every draw.
     */
    public Paint rangePaint = new Paint();
    public Paint indicatorPaint = new Paint();
    public Paint strokePaint = new Paint();
    public Paint maskPaint = new Paint();

    public Paint textPaint = new Paint();
    /**
     * The hand, mask, indicator and selection rects all span trackTop to trackBottom vertically;
     * the hand rects are handWidth wide.
     */
    public Rect leftHandRect = new Rect();
    public Rect rightHandRect = new Rect();
    public Rect indicatorRect = new Rect();
    public Rect leftMaskRect = new Rect();
    public Rect rightMaskRect = new Rect();
    /**
     * Runs from the left hand's left edge to the right hand's right edge; each time setter updates
     * only its own side.
     */
    public Rect progressRect = new Rect();
    /**
     * Lies above the view, from -bubbleHeight to 0 in y, and is reused by whichever bubble is
     * drawn.
     */
    public Rect bubbleRect = new Rect();
    public Rect selectRect = new Rect();

    public Resources resources;
    public Drawable leftHand, rightHand, bubbleBackground;
    /**
     * Both are in ms; setStartTime keeps startTime within 0..endTime, and setEndTime caps endTime
     * at totalDuration.
     */
    public long startTime;
    public long endTime;
    /** The length of the media the hands range over, in ms. */
    public long totalDuration;

    /**
     * Width of the indicator bar drawn in indicatorRect.
     */
    public int barWidth = 10;
    public int trackTop;
    public int trackBottom;
    /**
     * 1 means the left hand is selected, 2 the right hand, 0 neither; only setHandState changes
     * it.
     */
    public int handState = 0;
    public int pointWidth = 10;
    public int handWidth = 20;
    public int barHeight;
    public int viewHeight;

    public int bubbleMarginTop;
    public int bubbleWidth;
    public int bubbleHeight;
    public int gradientColor;

    /**
     * Smallest gap, in ms, that hand dragging keeps between startTime and endTime.
     */
    public int minInterval = 1000;
    public Paint pointPaint = new Paint();
    //手指按下的位置
    public long downX;
    //是否显示中间的时间
    public boolean isDraggingIndicator = false;
    //是否显示 视频时间
    public boolean showBubble = false;
    // 1 为按左边的手柄 ，2 为 按右边的手柄，3 为 中间的指示线
    public int touchMode = 0;
    /**
     * This flag, not the View's own enabled state, chooses between the two touch behaviours in
     * onTouchEvent.
     */
    public boolean enabled = true;
    public int touchEvent = 0;
    /**
     * Decides which hand the bubble is drawn over.
     */
    public int selectedHand = 0;//当前选择的手柄
    /**
     * Holds endTime as it was at each touch-down while enabled is false.
     */
    public long savedEnd;

    /* 1 为 选取模式  ， 2 为 排除模式 */
    public int rangeMode = 1;

    /**
     * Loads the plain hand drawables and sets the paint colours and sizes. The bubble and text
     * sizes are scaled from bubbleMarginTop against a reference value of 52.
     */
    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
        rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);
        bubbleBackground = resources.getDrawable(R.drawable.edit_duration_bg_white);
        rangePaint.setAntiAlias(true);
        indicatorPaint.setColor(resources.getColor(R.color.white));
        indicatorPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(resources.getColor(R.color.white));
        strokePaint.setStrokeWidth(3f);
        textPaint.setColor(resources.getColor(R.color.black));
        textPaint.setAntiAlias(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(resources.getColor(R.color.transparent_black80));
        handWidth = resources.getDimensionPixelSize(R.dimen.handWidth);
        barWidth = resources.getDimensionPixelSize(R.dimen.progressbarWidth);
        barHeight = resources.getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        //默认的view 的 高度
        viewHeight = resources.getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        bubbleMarginTop = resources.getDimensionPixelSize(R.dimen.preview_intercept_margintop);
        // For example, a bubbleMarginTop of 104 px gives a rate of 2, so the bubble is 168x104 px
        // and the text is 36 px.
        double rate = (double) bubbleMarginTop / 52;

        bubbleWidth = (int) (84 * rate);
        bubbleHeight = (int) (52 * rate);

        int textSize = (int) (18 * rate);
        textPaint.setTextSize(textSize);

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(resources.getColor(R.color.trim_point_color));
        pointWidth = resources.getDimensionPixelSize(R.dimen.point_width);
        gradientColor = resources.getColor(R.color.transparent);
    }

    /**
     * The track is the bottom barHeight pixels of the default view height, running down to the
     * view's bottom edge. It is recomputed on every layout and draw because getHeight() changes
     * with layout.
     */
    public final void updateTrackBounds() {
        trackTop = viewHeight - barHeight;
        trackBottom = getHeight();
    }

    /**
     * Acts only when the state changes. It sets selectedHand to match and loads fresh drawables,
     * so that only the chosen hand shows its selected image; any value other than 1 or 2 clears
     * both.
     */
    public void setHandState(int handState) {
        if (this.handState != handState) {
            this.handState = handState;
            if (handState == 1) {
                selectedHand = 1;
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);

                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
            } else if (handState == 2) {
                selectedHand = 2;
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right_selected);
                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
            } else {
                selectedHand = 0;
                rightHand = resources.getDrawable(R.drawable.seekbar_hand_right);
                leftHand = resources.getDrawable(R.drawable.seekbar_hand_left);
            }

        }
    }

    public void setStartTime(long startTime) {
        // A trackBottom of 0 means no layout or draw has set the track yet, so the bounds are
        // computed here first.
        if (0 == trackBottom) {
            updateTrackBounds();
        }
        // If endTime is still 0, any positive start is reset to 0, which is why the end has to be
        // set first.
        if (startTime > endTime || startTime < 0) {
            startTime = 0;
        }

        this.startTime = startTime;
        // For example, with a width of 1000, handWidth 20 (track 960), totalDuration 60000 and
        // startTime 15000, the left edge is 960*15000/60000 = 240.
        int tmpLeft = (int) (getTrackWidth() * startTime / totalDuration + 0);
        //刷新左边的位置
        leftHandRect.set(tmpLeft, trackTop, tmpLeft + handWidth, trackBottom);
        // Moves only the left edge; the right edge keeps the value that setEndTime last gave it.
        progressRect.set(leftHandRect.left, trackTop, progressRect.right, trackBottom);
        invalidate();
    }

    public void setEndTime(long endTime) {
        // There is no lower clamp here, so an end below startTime is stored as given.
        if (endTime > totalDuration) {
            endTime = totalDuration;
        }
        this.endTime = endTime;
        // Offset by one handWidth so the right hand starts after the left hand's slot. With the
        // numbers above, an endTime of 45000 gives 20 + 720 = 740.
        int mRight = (int) (handWidth + getTrackWidth() * this.endTime / totalDuration);
        rightHandRect.set(mRight, trackTop, mRight + handWidth, trackBottom);
        progressRect.set(progressRect.left, trackTop, rightHandRect.right, trackBottom);
        invalidate();
    }

    /**
     * Draws the masks, the range strip, both hands, any bubble and the indicator, in that order,
     * so later items paint over earlier ones. Before drawing the indicator, it snaps indicatorRect
     * out of areas it may not occupy.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateTrackBounds();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The strip between the hands' inner edges is widened by 10 px on each side so that it
        // runs under the hand edges.
        Rect rect = new Rect(leftHandRect.right - 10,
                trackTop, rightHandRect.left + 10, trackBottom);

        // Both colour stops are gradientColor, so the shader fills the strip in one uniform
        // colour.
        LinearGradient gradient = new LinearGradient(0, 0, rect.width(), rect.height(),
                gradientColor, gradientColor, Shader.TileMode.MIRROR);
        this.rangePaint.setShader(gradient);

        // In exclude mode, the selection itself is shaded from the left hand's left edge to the
        // right hand's right edge.
        if (rangeMode == 2) {

            int left = (int) (getTrackWidth() * startTime / totalDuration);
            int right = (int) ((handWidth * 2) + getTrackWidth() * endTime / totalDuration);
            selectRect.set(left, trackTop, right, trackBottom);
            canvas.drawRect(selectRect, this.maskPaint);

        } else if (rangeMode == 1) {
            // In select mode, the parts outside the hands are shaded. Each mask reaches the outer
            // edge of its hand, and the hands are drawn over it later.
            int leftWidth = (int) (getTrackWidth() * startTime / totalDuration);
            int rightWidth = (int) (handWidth + getTrackWidth() * endTime / totalDuration);
            // This keeps both outer masks 10 dp in from the view's left and right edges.
            int sW = CoreUtils.dpToPixel(10f);
            leftMaskRect.set(sW, trackTop, leftWidth + handWidth, trackBottom);
            rightMaskRect.set(rightWidth, trackTop, getWidth() - sW, trackBottom);
            canvas.drawRect(leftMaskRect, this.maskPaint);
            canvas.drawRect(rightMaskRect, this.maskPaint);
        }
        canvas.drawRect(rect, this.rangePaint);

        // Both branches draw the hands with their current drawables; when disabled, selectHands is
        // what makes them look selected.
        if (enabled) {
            leftHand.setBounds(leftHandRect);
            leftHand.draw(canvas);

            rightHand.setBounds(rightHandRect);
            rightHand.draw(canvas);
        } else {
            leftHand.setBounds(leftHandRect);
            leftHand.draw(canvas);

            rightHand.setBounds(rightHandRect);
            rightHand.draw(canvas);
        }

        if (rangeMode == 1) {
            // In select mode, an indicator left of the left hand's right edge is moved to sit just
            // right of that hand.
            if (indicatorRect.left < leftHandRect.left + handWidth) {
                indicatorRect.set(leftHandRect.left + handWidth, trackTop, leftHandRect.left + handWidth + barWidth, trackBottom);
            }
        } else if (rangeMode == 2) {
            //指示线落在选中区域内时，移到左手柄处
            if (indicatorRect.left > leftHandRect.left && indicatorRect.left < rightHandRect.left) {
                indicatorRect.set(leftHandRect.left, trackTop, leftHandRect.left + barWidth, trackBottom);
            }//指示线落在右手柄上时，移到右手柄右侧
            else if (indicatorRect.left > rightHandRect.left && indicatorRect.left < rightHandRect.left + handWidth) {
                indicatorRect.set(rightHandRect.left + handWidth, trackTop, rightHandRect.left + barWidth + handWidth, trackBottom);
            }
        }

        if (showBubble) {
            /* 左边选中手柄 */
            if (selectedHand == 1) {
                // Centres the bubble over the hand: for a hand at 240 with handWidth 20, a bubble
                // 84 wide starts at 240 + 10 - 42 = 208.
                int left = leftHandRect.left + leftHandRect.width() / 2 - bubbleWidth / 2;
                bubbleRect.set(left, -bubbleHeight, left + bubbleWidth, 0);
                bubbleBackground.setBounds(bubbleRect);
                bubbleBackground.draw(canvas);
                // This reverses setStartTime: 240 / 960 * 60000 = 15000 ms. The division uses
                // doubles because getTrackWidth returns a double.
                long timeLeft = (long) (leftHandRect.left / getTrackWidth() * totalDuration);
                drawTime(canvas, timeLeft);
            } /* 右边的选取手柄 */ else if (selectedHand == 2) {
                int left = rightHandRect.left + rightHandRect.width() / 2 - bubbleWidth / 2;
                bubbleRect.set(left, -bubbleHeight, left + bubbleWidth, 0);
                bubbleBackground.setBounds(bubbleRect);
                bubbleBackground.draw(canvas);
                // Takes off the handWidth offset that setEndTime added: (740 - 20) / 960 * 60000 =
                // 45000 ms.
                long timeRight = (long) ((rightHandRect.left - handWidth) / getTrackWidth() * totalDuration);
                drawTime(canvas, timeRight);
            }
        }

        // Drawn after the hand bubble, so the indicator bar paints over it.
        canvas.drawRect(indicatorRect, indicatorPaint);

        if (isDraggingIndicator) {
            int left = indicatorRect.left + indicatorRect.width() / 2 - bubbleWidth / 2;
            bubbleRect.set(left, -bubbleHeight, left + bubbleWidth, 0);
            bubbleBackground.setBounds(bubbleRect);
            bubbleBackground.draw(canvas);
            long time = 0;
            if (this.rangeMode == 1) {
                // In select mode, the time comes from the bar's centre minus one handWidth, which
                // is the left hand's slot.
                time = (long) ((indicatorRect.left + indicatorRect.width() / 2 - handWidth) / getTrackWidth() * totalDuration);
            } else if (this.rangeMode == 2) {
                // In exclude mode, a bar before the left hand needs no offset. Past it, both hand
                // widths are subtracted, since the bar can only be after the right hand.
                if (indicatorRect.left <= leftHandRect.left) {
                    time = (long) ((indicatorRect.left + indicatorRect.width() / 2) / getTrackWidth() * totalDuration);
                } else {
                    time = (long) ((indicatorRect.left + indicatorRect.width() / 2 - handWidth
                            - handWidth) / getTrackWidth()
                    * totalDuration);
                }
            }
            drawTime(canvas, time);
        }

    }

    /**
     * Draws the time text centred in the bubble.
     */
    public final void drawTime(Canvas canvas, long time) {

        // Negative times are clamped to 0 and the value is cast to int. The text baseline sits at
        // the bubble's vertical centre, so the glyphs rise above that centre line.
        String timeStamp = TimeFormat.format((int) Math.max(0, time), true, true);
        int textWidth = (int) textPaint.measureText(timeStamp);
        canvas.drawText(timeStamp, bubbleRect.left + bubbleRect.width() / 2 - textWidth / 2, bubbleRect.top + bubbleRect.height() / 2, textPaint);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The track bounds depend on getHeight(), so they are refreshed after every layout pass.
        super.onLayout(changed, left, top, right, bottom);
        updateTrackBounds();
    }

    /**
     * 滑动位置是否能够选中
     *
     * @param xLocation x轴的位置
     */
    public final boolean isTouchInRect(float xLocation, Rect rect) {
        // Checks only x. The rect is widened by handWidth on both sides, and the test is strict:
        // for a rect spanning 240..260 with handWidth 20, x must lie strictly between 220 and 280.
        return (xLocation > (rect.left - handWidth) && xLocation < (rect.right + handWidth)
                ? true : false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every path returns true except three: a down that hits nothing usable, a move that
        // leaves the view, and a down in a gap with no action. Returning true keeps the gesture
        // coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x position is truncated to whole pixels before hit testing.
                downX = (int) event.getX();
                if (enabled) {
                    touchMode = hitTest(downX);
                    // In select mode, hitTest has already claimed the gap between the hands as the
                    // indicator. A miss here therefore lies outside the hands, and a tap left of
                    // the left hand or right of the right hand picks that hand.
                    if (touchMode == 0) {
                        if (rangeMode == 1) {
                            if (leftHandRect.right >= downX || downX >= rightHandRect.left) {
                                if (downX < leftHandRect.left) {
                                    touchMode = 1;
                                } else if (downX > rightHandRect.right) {
                                    touchMode = 2;
                                } else {
                                    isDraggingIndicator = false;
                                    return false;
                                }
                            }
                        } else if (rangeMode == 2) {
                            // In exclude mode, hitTest has already claimed the area outside the
                            // selection, so a miss lies between the hands; any such tap past the
                            // left hand's left edge picks the left hand.
                            if (leftHandRect.right >= downX || downX <= rightHandRect.left) {
                                if (downX > leftHandRect.left) {
                                    touchMode = 1;
                                } else {
                                    isDraggingIndicator = false;
                                    return false;
                                }
                            }
                        }
                    }

                    // Pressing a hand again while it is already selected toggles it back to
                    // unselected; either way, its time bubble is shown.
                    if (1 == touchMode) {
                        if (handState == 1) {
                            setHandState(0);
                        } else {
                            setHandState(1);
                        }
                        showBubble = true;
                    } else if (2 == touchMode) {
                        if (handState == 2) {
                            setHandState(0);
                        } else {
                            setHandState(2);
                        }
                        showBubble = true;
                    } else if (3 == touchMode) {
                        isDraggingIndicator = true;
                        showBubble = false;
                        setHandState(0);
                    }
                    invalidate();
                } else {
                    // In disabled mode, the hit test ignores rangeMode, both hands are swapped to
                    // their selected drawables, and no hand state is set.
                    touchMode = hitTest(downX);
                    if (touchMode == 0) {
                        if (leftHandRect.right >= downX || downX >= rightHandRect.left) {
                            if (downX < leftHandRect.left) {
                                touchMode = 1;
                                showBubble = true;
                            } else if (downX > rightHandRect.right) {
                                touchMode = 2;
                                showBubble = true;
                            } else {
                                isDraggingIndicator = false;
                                return false;
                            }
                        }
                    } else if (touchMode == 3) {
                        isDraggingIndicator = true;
                        showBubble = false;
                    }
                    savedEnd = endTime;
                    selectHands();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view's bounds ends the bubble and indicator display and gives up the
                // move.
                if (event.getY() > getHeight() || 0 > event.getY()
                        || event.getX() < 0
                        || event.getX() > getWidth()) {
                    invalidate();
                    isDraggingIndicator = false;
                    showBubble = false;
                    return false;
                }
                if (enabled) {
                    if (touchMode != (0)) {
                        // This inverts the right-hand mapping (x minus handWidth). It is the
                        // default time for all three modes, and some branches below recompute it.
                        long time = (long) ((event.getX() - handWidth)
                                / getTrackWidth() * totalDuration);
                        if (1 == touchMode) {
                            if (rangeMode == 2) {
                                // In exclude mode, the left hand uses x with no offset and is
                                // clamped at 0.
                                time = (long) (event.getX() / getTrackWidth() * totalDuration);
                                if (time < 0) {
                                    time = 0;
                                }
                            }
                            // Keeps the start at least minInterval before the end: with an endTime
                            // of 45000, the start is capped at 44000. If endTime is below
                            // minInterval, the result is negative, and setStartTime then resets it
                            // to 0.
                            if (time > endTime - minInterval) {
                                time = endTime - minInterval;
                            }
                            setHandState(1);
                            setStartTime(time);
                            return true;
                        } else if (2 == touchMode) {
                            if (rangeMode == 2) {
                                // This is the same formula as the default, now capped at
                                // totalDuration.
                                time = (long) ((event.getX() - handWidth) / getTrackWidth() * totalDuration);
                                if (time > totalDuration) {
                                    time = totalDuration;
                                }
                            }
                            // Keeps the end at least minInterval after the start. setEndTime may
                            // still pull the result back down to totalDuration.
                            if (time < startTime + minInterval) {
                                time = startTime + minInterval;
                            }
                            setHandState(2);
                            setEndTime(time);
                            return true;
                        } else if (3 == touchMode) {
                            // An indicator drag only triggers a redraw: when the time is inside
                            // the range (select mode) or outside it (exclude mode). indicatorRect
                            // itself is not moved here.
                            if (rangeMode == 1) {
                                if (startTime < time && time < endTime) {
                                    invalidate();
                                    return true;

                                } else {
                                    return true;
                                }

                            } else if (rangeMode == 2) {
                                time = (long) (event.getX() / getTrackWidth() * totalDuration);
                                if (time < startTime || time > endTime) {
                                    invalidate();
                                    return true;
                                } else {
                                    return true;
                                }
                            }

                        }
                    }
                } else {
                    // While disabled, each move re-applies the selected drawables and is consumed.
                    selectHands();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture by hiding both bubbles, redrawing and clearing touchMode, so
                // the next down starts from no mode.
                isDraggingIndicator = false;
                showBubble = false;

                if (enabled) {
                    if (touchMode != (0)) {
                        invalidate();
                    }
                }
                invalidate();
                /* Set touch mode default stat */
                touchMode = (0);
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Returns the same codes as touchMode: 1 for the left hand, 2 for the right hand, 3 for the
     * indicator, 0 for nothing. Hands are tested before the indicator, so a hand wins where they
     * overlap.
     */
    public final int hitTest(float x) {
        boolean hit1 = isTouchInRect(x, leftHandRect);
        boolean hit2 = isTouchInRect(x, rightHandRect);
        boolean hit3 = isTouchInRect(x, indicatorRect);
        // When both widened hand zones contain x, the side of the view decides: with a width of
        // 1000, x = 600 gives 0.6 and returns 1.
        if (hit1 && hit2) {
            if ((x / getWidth()) > 0.5f) {
                return 1;
            } else {
                return 2;
            }
        } else if (hit1) {
            return 1;
        } else if (hit2) {
            return 2;
        } else if (hit3) {
            return 3;
        } else if (rangeMode == 1 ? leftHandRect.right < x && x < rightHandRect.left
                : rangeMode == 2 && (leftHandRect.right > x || x > rightHandRect.left)) {
            // With nothing directly hit, in select mode the gap between the hands counts as the
            // indicator, and in exclude mode the area outside them does.
            return 3;
        }
        return 0;
    }

    public final double getTrackWidth() {
        // The width left after two hand slots: 1000 - 2*20 = 960. It is a double, so the mappings
        // above divide in floating point.
        return getWidth() - handWidth * 2 + 0;
    }

    public final void selectHands() {
        // Shows both hands as selected without changing handState or selectedHand.
        leftHand = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
        rightHand = resources.getDrawable(R.drawable.seekbar_hand_right_selected);
    }

}
