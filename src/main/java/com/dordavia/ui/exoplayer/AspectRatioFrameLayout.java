/*
 * Measures like a normal FrameLayout, then, if videoAspectRatio is positive and differs from the
 * measured width/height ratio by more than 1%, shrinks or derives one side to match it and
 * measures again with exact sizes; resizeMode picks which side changes.
 */
package com.dordavia.ui.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {
    public float videoAspectRatio;
    public int resizeMode = 0;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resize mode 3 keeps the measured size as it is.
        if (resizeMode == 3 || !(videoAspectRatio > 0.0f)) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = width / (float) height;
        // Example: measured 1000x1000 (ratio 1.0) with a 16:9 video (about 1.778) gives a
        // deformation of about 0.778; mode 0 then sets height to 1000 / 1.778 = 562.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1.0f;
        if (!(Math.abs(aspectDeformation) > 0.01f)) {
            return;
        }
        switch (resizeMode) {
            case 1:
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                width = (int) (height * videoAspectRatio);
                break;
            case 0:
            default:
                // A positive deformation means the video is wider than the view, so height
                // shrinks; otherwise width shrinks, keeping the video inside the measured box.
                if (aspectDeformation > 0.0f) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
