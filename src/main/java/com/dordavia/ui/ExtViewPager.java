package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that leaves touches to a child while the child drags (RangeSeekBar sets
 * childDragging while a thumb is held), so a thumb drag does not swipe the page.
 */
public class ExtViewPager extends ViewPager {
    /**
     * Static, so one flag covers every pager in the process; whoever sets it must clear it, or
     * paging stays off.
     */
    public static boolean childDragging;

    public ExtViewPager(Context context) {
        super(context);
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childDragging) {
            // False here and in onTouchEvent leaves the whole gesture to the child.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (childDragging) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
