package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Content column of the clip-order screen. With scrollEnabled off (during a drag) it no longer
 * lets its parents take the gesture away from the grid.
 */
public class PriviewLinearLayout extends LinearLayout {
    public boolean scrollEnabled = true;

    public PriviewLinearLayout(Context context) {
        super(context);
    }

    public PriviewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollEnabled && getParent() != null) {
            // Asked again on every event, because a parent clears the disallow flag at the down of
            // each new gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
