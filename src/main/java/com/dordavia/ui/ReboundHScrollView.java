/*
 * Horizontal scroll view that halves each scroll step, except steps landing exactly on either end,
 * and allows up to 200 pixels of horizontal overscroll.
 */
package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReboundHScrollView extends HorizontalScrollView {

    public ReboundHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                int maxOverScrollY, boolean isTouchEvent) {

        // Example: deltaX 30 at scrollX 100 with range 500 becomes 15, while a step that lands
        // exactly on 0 or scrollRangeX keeps its full size.
        if(scrollX+deltaX != 0&&scrollX - scrollRangeX + deltaX != 0)
            deltaX = (int) (deltaX*0.5f);

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, 200, maxOverScrollY, isTouchEvent);
    }

}
