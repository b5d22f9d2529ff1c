package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round item picture: a ring when checked, the download's progress as an arc while it is under
 * 100, and a fill in the item's colour while fillEnabled (an effect being painted).
 */
public class ExtCircleSimpleDraweeView extends AppCompatImageView {
    public boolean checked;
    public int progress = 100;
    public boolean fillEnabled;
    public Paint fillPaint;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtCircleSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 2 px, half the 4 px stroke, so the ring is not clipped at the view's edge.
        RectF bounds = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
        if (fillEnabled && fillPaint != null) {
            canvas.drawOval(bounds, fillPaint);
        }
        // Progress wins over checked: the checked ring shows only once progress is 100 or more.
        if (progress < 100) {
            ringPaint.setColor(Color.WHITE);
            // Starts at the top (-90°) and runs clockwise; e.g. progress 25 sweeps 90°.
            canvas.drawArc(bounds, -90, 360 * progress / 100f, false, ringPaint);
        } else if (checked) {
            ringPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
            canvas.drawOval(bounds, ringPaint);
        }
    }
}
