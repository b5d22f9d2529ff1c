/*
 * Rewrites the measure specs to exact sizes of the set ratio before FrameLayout measures its
 * children. A ratio of zero leaves measuring unchanged.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps its children at a set aspect ratio (width / height), as large as fits in the
 * space it is given.
 */
public class PreviewFrameLayout extends FrameLayout {
    public double aspectRatio = 0;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        // A ratio of zero or less is ignored, and an unchanged ratio skips the relayout.
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // When the height is unbounded or the width is the tighter side, the height follows
            // the width; otherwise the width follows the height. For ratio 1.5 in 1080x1920, 1080
            // < 2880, so height = (int) 720.5 = 720.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || width < height * aspectRatio) {
                height = (int) (width / aspectRatio + 0.5);
            } else {
                width = (int) (height * aspectRatio + 0.5);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
