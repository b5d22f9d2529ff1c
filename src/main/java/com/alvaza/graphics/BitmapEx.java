/*
 * Wraps an android Bitmap so engine code passes one type around, forwarding the state queries and
 * recycle to it. The density is copied once, at construction, into a mutable field, so later
 * changes on either side do not follow each other. getConfig maps the android config onto the
 * local enum by name.
 */
package com.alvaza.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap the engine canvas can draw into and from; it holds an android Bitmap.
 */
public final class BitmapEx {
    public final Bitmap bitmap;
    public int density;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Snapshot of the bitmap's density; getDensity returns this field, not the bitmap's
        // current value.
        this.density = bitmap.getDensity();
    }

    public static BitmapEx createBitmap(Bitmap source) {
        // Passes null through, so a failed decode yields null rather than an exception.
        return source == null ? null : new BitmapEx(source);
    }

    public static BitmapEx createBitmap(BitmapEx source, int x, int y, int width, int height) {
        return new BitmapEx(Bitmap.createBitmap(source.bitmap, x, y, width, height));
    }

    public static BitmapEx createBitmap(BitmapEx source, int x, int y, int width, int height,
                                        Matrix m, boolean filter) {
        return new BitmapEx(Bitmap.createBitmap(source.bitmap, x, y, width, height, m, filter));
    }

    public boolean isMutable() {
        return bitmap.isMutable();
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public boolean isPremultiplied() {
        return bitmap.isPremultiplied();
    }

    public boolean hasAlpha() {
        return bitmap.hasAlpha();
    }

    public Config getConfig() {
        // Matches by enum name, so valueOf throws for a config whose name is not listed, and a
        // null config fails at name().
        return Config.valueOf(bitmap.getConfig().name());
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getDensity() {
        return density;
    }

    public void recycle() {
        // Frees the wrapped bitmap's pixels; the wrapper remains, and isRecycled reports the state
        // afterwards.
        bitmap.recycle();
    }

    public enum Config {
        ALPHA_8,
        RGB_565,
        ARGB_4444,
        ARGB_8888,
        RGBA_F16,
        HARDWARE,
        RGBA_1010102
    }
}
