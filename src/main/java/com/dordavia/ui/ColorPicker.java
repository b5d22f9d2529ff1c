/*
 * Draws a fixed palette as a grid of cells and turns a finger lift over a cell into a selection.
 * onDraw and indexAt use the same grid maths from columns() and rows(), so what is drawn and what
 * is hit stay aligned. setColor selects from code without calling the listener, while a touch both
 * selects and notifies it.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of colour cells in one row. Tapping a cell selects it (position) and reports the
 * colour and its index to colorListener. Cell 0 is white, the last cell black.
 */
public class ColorPicker extends View {

    public interface ColorChangeListener {
        void onColorChanged(int color, int pos);
    }

    public static final int[] COLORS = {
            Color.WHITE, 0xFFFFEBEE, 0xFFFFCDD2, 0xFFE57373, 0xFFF44336, 0xFFB71C1C,
            0xFFFF9800, 0xFFFFC107, 0xFFFFEB3B, 0xFFCDDC39, 0xFF8BC34A, 0xFF4CAF50,
            0xFF1B5E20, 0xFF009688, 0xFF00BCD4, 0xFF03A9F4, 0xFF2196F3, 0xFF0D47A1,
            0xFF3F51B5, 0xFF673AB7, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, Color.BLACK};

    public ColorChangeListener colorListener;
    /** Index of the selected cell, -1 for none. */
    public int position = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int columns() {
        return COLORS.length;
    }

    public int rows() {
        // Ceiling division of the colour count by the column count; with all 24 colours as columns
        // this is (24 + 23) / 24 = 1 row.
        return (COLORS.length + columns() - 1) / columns();
    }

    public int indexAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        // Example: a width of 480 gives 20 px cells, so x = 250 falls in column 12; a touch at x =
        // 480, or below the last row, gives an index of 24 or more and is rejected as -1.
        int col = (int) (x / (getWidth() / (float) columns()));
        int row = (int) (y / (getHeight() / (float) rows()));
        int index = row * columns() + col;
        return index >= 0 && index < COLORS.length && col < columns() ? index : -1;
    }

    /** Selects the cell of this colour (none when it is not offered). */
    public void setColor(int color) {
        // Reset first so that a colour missing from COLORS leaves nothing selected.
        position = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                position = i;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection happens only on lift; returning true for every event keeps the down and move
        // events coming so that the lift arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX(), event.getY());
            if (index >= 0) {
                position = index;
                invalidate();
                if (colorListener != null) {
                    colorListener.onColorChanged(COLORS[index], index);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) columns();
        float h = getHeight() / (float) rows();
        for (int i = 0; i < COLORS.length; i++) {
            float left = (i % columns()) * w;
            float top = (i / columns()) * h;
            // The style and colour are set for every cell because the selection outline below
            // leaves the shared paint in stroke mode with the highlight colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, paint);
            if (i == position) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.rgb(255, 179, 0));
                canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, paint);
            }
        }
    }
}
