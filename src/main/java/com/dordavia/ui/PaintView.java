package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing surface over the preview that the graffiti editor draws on with a finger: each
 * stroke keeps its own colour and width, so undo drops the last one. viewWidth and viewHeight are
 * the size of the saved picture; strokeWidth and strokeColor are those of the next stroke.
 */
public class PaintView extends View {

    /** One stroke: its path and the paint it was drawn with. */
    public static class Stroke {
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int viewWidth;
    public int viewHeight;
    public boolean drawingEnabled;
    /**
     * In px; it is copied into the stroke's Paint at touch down.
     */
    public int strokeWidth = 10;
    public int strokeColor = Color.WHITE;
    public final ArrayList<Stroke> strokes = new ArrayList<>();

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the drawing. */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The saved picture's size follows the view, and is 0 before the first layout.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while off lets the touch reach the views underneath.
        if (!drawingEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so a second finger's down and up fall to default; only the
        // first pointer's position is used.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Width and colour are copied into the new stroke, so later changes never alter
                // strokes already drawn.
                Stroke stroke = new Stroke();
                stroke.paint.setStyle(Paint.Style.STROKE);
                stroke.paint.setStrokeCap(Paint.Cap.ROUND);
                stroke.paint.setStrokeJoin(Paint.Join.ROUND);
                stroke.paint.setStrokeWidth(strokeWidth);
                stroke.paint.setColor(strokeColor);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
            // UP also adds the final point.
            case MotionEvent.ACTION_UP:
                // Guards against a MOVE or UP arriving with no DOWN seen here.
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
