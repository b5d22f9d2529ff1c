package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the clip-order screen. While a clip is dragged (scrollEnabled) it takes the touch
 * stream and hands it to its DraggedView children, so the floating picture follows the finger.
 */
public class PriviewLayout extends RelativeLayout {
    public boolean scrollEnabled = false;

    public PriviewLayout(Context context) {
        super(context);
    }

    public PriviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            for (int i = 0; i < getChildCount(); i++) {
                // Each DraggedView child sees the event before normal dispatch, whoever handles it
                // afterwards.
                if (getChildAt(i) instanceof DraggedView) {
                    ((DraggedView) getChildAt(i)).followTouch(ev);
                }
            }
        }
        // The event still goes on to the children, so the grid keeps receiving it.
        return super.dispatchTouchEvent(ev);
    }
}
