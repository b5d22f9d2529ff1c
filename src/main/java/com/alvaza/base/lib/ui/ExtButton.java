/*
 * A plain AppCompatButton subclass that only passes its layout attributes on to the parent.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The SDK's button.
 */
public class ExtButton extends AppCompatButton {
    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
