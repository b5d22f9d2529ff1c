/*
 * A GridView with no fading edges and overscroll always enabled, where the permitted vertical
 * overscroll grows with the current offset, which gives a rubber-band pull past either end.
 * Focus-rectangle requests from children are shifted by the child's position before the framework
 * handles them.
 */
package com.dordavia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class BounceGridView extends GridView {


    public BounceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        this.setFadingEdgeLength(0);
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);

    }

    public BounceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);


        this.setFadingEdgeLength(0);
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);

    }

    /**
     * Base vertical overscroll allowance in pixels.
     */
    private static final int MAX_OVER_SCROLL_Y = 20;


    @Override
    @SuppressLint("NewApi")
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                               boolean clampedY) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);


    }

    @Override
    @SuppressLint("NewApi")
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {


        // Replaces the caller's vertical limit using integer division: scrollY 0 gives 20/1 + 0 =
        // 20; scrollY 40 gives 20/3 + 40 = 46; scrollY 100 gives 20/6 + 100 = 103, so the extra
        // room shrinks as the pull grows.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX,
                (MAX_OVER_SCROLL_Y /
                        ((Math.abs(scrollY) + MAX_OVER_SCROLL_Y) / MAX_OVER_SCROLL_Y)) + Math.abs(scrollY),
                isTouchEvent);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Moves the rectangle by the child's position minus its own scroll before the parent class
        // handles it.
        rectangle.offset(child.getLeft() - child.getScrollX(), child.getTop()
                - child.getScrollY());
        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }

}
