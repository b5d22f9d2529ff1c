/*
 * Base view that holds the callback interface used by the range seek bar and a fixed-distance
 * proximity check.
 */
package com.dordavia.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangSeekBarBase extends View {

    public int handleMargin = 5;

    public interface RangeChangeListener {
        void onRangeChanged(long position);

        void onRangeReleased(long leftValue, long rightValue, long pointerValue);

        boolean onHandleTouched(int mode);
    }


    public RangSeekBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This overrides the field's initial 5, so handleMargin is 30 after construction.
        handleMargin = 30;
    }

    /**
     * True when x lies strictly within 50 pixels of t, for example x 149 against t 100.
     */
    public boolean isNear(float x, int t) {
        int leeway = 50;
        return Math.abs(x - t) < leeway;
    }
}
