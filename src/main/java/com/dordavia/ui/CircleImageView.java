/*
 * Draws the view's drawable as a circle whose radius is half the view width, with a ring whose
 * colour, stroke width and padding come from public fields and whose look also depends on the
 * checked flag. Each draw turns the drawable into a bitmap through BitmapUtils, passes it to
 * BitmapUtils.drawCircleBitmap and recycles it. With no drawable the parent class draws instead.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.alvaza.base.lib.ui.RotateImageView;

import app.editor.media.BitmapUtils;

/**
 * 圆形头像
 */
public class CircleImageView extends RotateImageView implements Checkable {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces software rendering for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public int strokeWidth = 3; // 控件边框宽度

    public int defaultBorderColor = 0xFF888888; // gray
    public int tintColor = 0x00000000;

    public int padding = 0;

    /**
     * Copied from defaultBorderColor when the object is built; later changes to defaultBorderColor
     * do not reach it.
     */
    public int ringColor = defaultBorderColor;

    public boolean checked = false;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.drawableToBitmap(drawable);
            if (bitmap != null) {
                int viewWidth = getWidth(); // 圆的宽度
                int viewHeight = getHeight();

                // 以控件宽度的一半为半径绘制圆形图片及边框
                BitmapUtils.drawCircleBitmap(canvas, viewWidth, viewHeight, bitmap, viewWidth / 2, strokeWidth, padding, ringColor, isChecked(), 100);
                // The bitmap is recycled after each draw. Any exception in this block is
                // swallowed, so that frame gets nothing from this method.
                bitmap.recycle();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Change the checked state of the view
     *
     * @param checked The new checked state
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
    }
}
