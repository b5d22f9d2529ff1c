package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over the clip's time (progress in ms) that marks the highlights the engine reports:
 * each entry of highlights is a time in ms, drawn as a short mark across the track.
 */
public class HighLightSeekBar extends SeekBar {
    public int[] highlights;
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighLightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.YELLOW);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlights == null || getMax() <= 0) {
            return;
        }
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        float centre = getHeight() / 2f;
        // Marks span the middle half of the view's height.
        float half = getHeight() / 4f;
        for (int time : highlights) {
            // Times past max are pinned to the track's end; e.g. max 10000 and time 2500 put the
            // mark a quarter along.
            float x = getPaddingLeft() + track * Math.min(time, getMax()) / getMax();
            canvas.drawLine(x, centre - half, x, centre + half, markPaint);
        }
    }
}
