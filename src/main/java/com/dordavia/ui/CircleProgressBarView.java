/*
 * Draws a circular progress indicator: an orange ring plus an orange pie wedge that starts at the
 * top and sweeps clockwise in proportion to progress over maxProgress. setProgress stores the
 * value and requests a redraw, and onDraw converts it to degrees on every pass.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnotec.master.R;

public class CircleProgressBarView extends View {

    public Paint progressPaint = null;
    public Paint backgroundPaint = null;
    public Paint borderPaint = null;
    public int maxProgress = 100;
    public int progress = 1;

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressPaint = new Paint();
        backgroundPaint = new Paint();
        borderPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.main_orange));
        progressPaint.setStyle(Paint.Style.FILL);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.main_orange));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setProgress(int progress) {
        // Values below 1 are ignored and the last accepted value stays, so this method never
        // shrinks the wedge to nothing.
        if (progress >= 1) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The radius comes from the width only and is 2 px short of half of it, so the 2 px stroke
        // stays inside the view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, borderPaint);
        RectF oval = new RectF(5, 5, getWidth() - 5, getHeight() - 5);
        // Integer math, multiplied before dividing: progress 25 of 100 gives 25 * 360 / 100 = 90
        // degrees, a quarter wedge starting at 270, the top.
        int progress = this.progress * 360 / maxProgress;
        canvas.drawArc(oval, 270, 360, true, backgroundPaint);
        canvas.drawArc(oval, 270, progress, true, progressPaint);
    }
}
