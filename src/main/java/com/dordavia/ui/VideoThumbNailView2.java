package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.editor.effect.TimeRange;

/**
 * The effect page's timeline: a strip for the whole video (durationMs, in seconds despite the
 * name, like the times it is given), the effect ranges in their colours, the range being painted
 * (activeRange), the span being erased (clipRect while selecting) and the cursor at cursorTime.
 */
public class VideoThumbNailView2 extends View {
    public float durationMs;
    /** The strip's width in px (one entry per strip). */
    public int[] pixelWidths = new int[1];
    public int viewWidth;
    public int contentHeight;
    public int verticalPadding = 4;
    public int rectWidth = 2;
    public float cursorTime;
    public boolean selecting;
    public Rect clipRect = new Rect();
    public TimeRange activeRange;
    public ArrayList<TimeRange> ranges = new ArrayList<>();
    public final Paint paint = new Paint();

    public VideoThumbNailView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Range placements depend on width and height, so every stored range is placed again on a
        // size change.
        pixelWidths[0] = w;
        contentHeight = h;
        for (TimeRange range : ranges) {
            place(range);
        }
    }

    /** Adds a range, placed on the strip by its times. */
    public void addRange(TimeRange range) {
        // Placed with the current size; onSizeChanged places it again if the size changes later.
        place(range);
        ranges.add(range);
        invalidate();
    }

    public void place(TimeRange range) {
        range.rect.set(timeToX(range.start), 0, timeToX(range.end), contentHeight);
    }

    public int timeToX(float time) {
        // With durationMs 10 and a 500 px strip, time 4 gives x 200; the cast truncates, and a
        // duration of zero or less puts every time at 0.
        return durationMs <= 0 ? 0 : (int) (time / durationMs * pixelWidths[0]);
    }

    public void setCursorTime(float time) {
        cursorTime = time;
        if (activeRange != null) {
            // The range being painted grows with the cursor: its right edge follows the time.
            activeRange.rect.right = timeToX(time);
        }
        if (selecting) {
            // Only the right edge follows the cursor; the other edges of clipRect are not set
            // here.
            clipRect.right = timeToX(time);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is strip, ranges, erase overlay, then the cursor, so the cursor stays on
        // top.
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, pixelWidths[0], contentHeight, paint);
        for (TimeRange range : ranges) {
            paint.setColor(range.color);
            canvas.drawRect(range.rect, paint);
        }
        if (selecting) {
            // Half-transparent white marks the span to erase while leaving the ranges under it
            // visible.
            paint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawRect(clipRect, paint);
        }
        paint.setColor(Color.WHITE);
        int cursor = timeToX(cursorTime);
        // The cursor is rectWidth px wide, centred on its x.
        canvas.drawRect(cursor - rectWidth / 2f, 0, cursor + rectWidth / 2f, contentHeight, paint);
    }
}
