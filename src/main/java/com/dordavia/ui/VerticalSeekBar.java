package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A volume slider standing upright: the top is the maximum. A change the user makes goes to
 * callback.
 */
public class VerticalSeekBar extends SeekBar {
    public VolumeCallback callback;

    /** Told of the volume the user sets. */
    public interface VolumeCallback {
        default void onVolumeChanged(int volume) {
        }
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the volume shown. */
    public void setVolume(int progress) {
        // Only the progress changes here; the callback is told only of touches.
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the horizontal track is laid out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result back so the
        // view stands upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turning the canvas by -90° and shifting it by the height puts the bar's start at the
        // bottom and its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /** A touch at height y sets the volume (top: the maximum). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Bottom gives 0 and top gives getMax(): with max 100 and height 400, y 100 gives 75.
            // Math.max(1, ...) avoids dividing by a zero height, and the clamp keeps touches
            // outside the view in range.
            int volume = Math.max(0, Math.min(getMax(), Math.round(getMax() * (getHeight() - event.getY()) / Math.max(1, getHeight()))));
            setProgress(volume);
            if (callback != null) {
                callback.onVolumeChanged(volume);
            }
        }
        // An enabled bar consumes every touch, cancels included.
        return true;
    }
}
