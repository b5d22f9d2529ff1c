package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK's image view that the app's round avatar and check views draw on.
 */
public class RotateImageView extends ImageView {

    /**
     * Inflation constructor only; it adds no drawing of its own.
     */
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
