package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's button, declared in layouts.
 */
public class ExtButton extends Button {

    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
