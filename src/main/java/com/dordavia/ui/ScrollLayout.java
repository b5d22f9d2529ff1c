/*
 * RelativeLayout that, unless useDefaultMeasure is set, measures itself at exactly the offered
 * width and heightRatio times the offered height, for example 0.5 × 1200 = 600 pixels, whatever
 * the spec modes are.
 */
package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ScrollLayout extends RelativeLayout {
    public float heightRatio = 0.5f;
    public boolean useDefaultMeasure = false;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useDefaultMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // The compound assignment truncates to int, so 0.5 × 1001 gives 500.
        heightSize *= heightRatio;


        int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
