/*
 * Turns the layout by a normalized angle through the view's rotation property.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout shown turned by 0/90/180/270 degrees (the recorder's OSD layer).
 */
public class RotateRelativeLayout extends RelativeLayout {
    public int orientation;

    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        // Maps any angle into 0..359, so -90 becomes 270 and 450 becomes 90. The view is then
        // rotated by the negative of that angle.
        orientation = ((orientation % 360) + 360) % 360;
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setRotation(-orientation);
            requestLayout();
        }
    }
}
