package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round item icon that shows a download's progress as an arc over it (f(percent); nothing at 0
 * or 100 and above).
 */
public class ExtCircleSimpleDraweeView extends AppCompatImageView {
    public int progress;
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF arcBounds = new RectF();

    public ExtCircleSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtCircleSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6);
        arcPaint.setColor(Color.WHITE);
    }

    /** The download's progress in percent. */
    public void f(int percent) {
        progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0 && progress < 100) {
            arcBounds.set(3, 3, getWidth() - 3, getHeight() - 3);
            canvas.drawArc(arcBounds, -90, 360f * progress / 100, false, arcPaint);
        }
    }
}
