/*
 * Gives the picture a thumbnail cell shows: the drawable's own bitmap as is when it holds one,
 * otherwise a fresh bitmap of the whole view drawn at its current size.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Clip thumbnail cell; getImageBitmap gives the picture shown (used for the drag shadow).
 */
public class ExtListItemView extends ImageView {

    public ExtListItemView(Context context) {
        super(context);
    }

    public ExtListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Each side is at least 1 px because createBitmap rejects a zero size, so a view not yet
        // laid out (0 by 0) yields a 1 by 1 bitmap.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
