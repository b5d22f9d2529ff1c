package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A toning slider whose neutral point is center (in progress units); while active (its value set)
 * the stretch from the neutral point to the thumb is drawn in colour.
 */
public class ExtFilterSeekBar extends SeekBar {
    public int center;
    public boolean active;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divisions below need a max above zero.
        if (active && getMax() > 0) {
            float track = getWidth() - getPaddingLeft() - getPaddingRight();
            // Both ends scale by the same track; e.g. max 200 and center 100 start the line
            // mid-track, and a thumb left of it draws leftwards.
            float from = getPaddingLeft() + track * center / getMax();
            float to = getPaddingLeft() + track * getProgress() / getMax();
            canvas.drawLine(from, getHeight() / 2f, to, getHeight() / 2f, paint);
        }
    }
}
