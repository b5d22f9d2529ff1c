package com.dordavia.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text board's colour panel: the same palette laid out in rows of six, filling the panel.
 */
public class ExtColorPicker extends ColorPicker {

    public ExtColorPicker(Context context) {
        super(context);
    }

    public ExtColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int columns() {
        // Only the column count differs from ColorPicker.
        return 6;
    }
}
