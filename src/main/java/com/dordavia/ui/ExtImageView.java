/*
 * Fades the picture to half opacity when a touch goes down and back to full when it lifts or is
 * cancelled, then passes every event on to the ImageView's own handling.
 */
package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fades while pressed; c is the fade time in milliseconds.
 */
public class ExtImageView extends AppCompatImageView {
    /**
     * Read on each touch, so a new value applies from the next press.
     */
    public int fadeDuration = 200;

    public ExtImageView(Context context) {
        super(context);
    }

    public ExtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animate().alpha(0.5f).setDuration(fadeDuration).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animate().alpha(1f).setDuration(fadeDuration).start();
        }
        return super.onTouchEvent(event);
    }
}
