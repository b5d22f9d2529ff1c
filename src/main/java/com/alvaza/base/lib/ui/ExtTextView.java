package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The SDK's text view, declared in layouts or made in code.
 */
public class ExtTextView extends TextView {

    /**
     * Called by layout inflation; code can pass null attrs.
     */
    public ExtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
