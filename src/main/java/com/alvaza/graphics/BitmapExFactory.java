/*
 * Decodes a file through BitmapFactory. It carries the caller's sample size and bounds-only flag
 * in, and carries the decoded size back out, through the local Options type.
 */
package com.alvaza.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files into BitmapEx (with android's decoder).
 */
public class BitmapExFactory {

    public static BitmapEx decodeFile(String path) {
        return decodeFile(path, null);
    }

    public static BitmapEx decodeFile(String path, Options options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (options != null) {
            opts.inJustDecodeBounds = options.inJustDecodeBounds;
            opts.inSampleSize = options.inSampleSize;
        }
        // Always requests a mutable bitmap so that the result can be drawn into.
        opts.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The out sizes are copied even for a bounds-only decode, where the bitmap is null and the
        // method returns null.
        if (options != null) {
            options.outWidth = opts.outWidth;
            options.outHeight = opts.outHeight;
        }
        return BitmapEx.createBitmap(bitmap);
    }

    public static class Options {
        public boolean inJustDecodeBounds;
        public int inSampleSize;
        public int outWidth;
        public int outHeight;
    }
}
