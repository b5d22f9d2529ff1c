package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing surface over the preview that the graffiti editor draws on with a finger: each
 * stroke keeps its own colour and width, so undo drops the last one. Its members keep the names
 * the editor reads: a and b are the view's width and height (the size of the saved picture), f
 * enables drawing, g is the stroke width, h the colour of the next stroke, k the strokes.
 */
public class PaintView extends View {

    /** One stroke: its path (a) and the paint it was drawn with (b). */
    public static class a_2 {
        public final Path a = new Path();
        public final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int a;
    public int b;
    public boolean f;
    public int g = 10;
    public int h = -1;
    public final ArrayList<a_2> k = new ArrayList<>();

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the drawing. */
    public void a() {
        k.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        a = w;
        b = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!f) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                a_2 stroke = new a_2();
                stroke.b.setStyle(Paint.Style.STROKE);
                stroke.b.setStrokeCap(Paint.Cap.ROUND);
                stroke.b.setStrokeJoin(Paint.Join.ROUND);
                stroke.b.setStrokeWidth(g);
                stroke.b.setColor(h);
                stroke.a.moveTo(x, y);
                k.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!k.isEmpty()) {
                    k.get(k.size() - 1).a.lineTo(x, y);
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
        for (a_2 stroke : k) {
            canvas.drawPath(stroke.a, stroke.b);
        }
    }
}
