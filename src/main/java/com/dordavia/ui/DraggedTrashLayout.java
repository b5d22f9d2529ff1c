package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Strip shown while a clip is dragged (the drop zone of the clip-order screen).
 */
public class DraggedTrashLayout extends FrameLayout {

    public DraggedTrashLayout(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the layout is inflated from XML.
     */
    public DraggedTrashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
