/*
 * A ListView whose size is capped at half the screen, less 50 pixels in width and 100 pixels in
 * height, whatever specs the parent passes.
 */
package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class BucketListView extends ListView {
    public int halfWidth;
    public int halfHeight;

    public BucketListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public BucketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        // Worked from the display size at construction: a 1080x1920 screen gives 540 and 960.
        halfWidth = displayMetrics.widthPixels / 2;
        halfHeight = displayMetrics.heightPixels / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        // Swaps the parent's spec for an AT_MOST cap: with halfHeight 960 the list can be up to
        // 860 pixels tall, or shorter if its content is shorter.
        if (halfHeight > -1) {
            height = halfHeight - 100;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        if (halfWidth > -1) {
            width = halfWidth - 50;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
