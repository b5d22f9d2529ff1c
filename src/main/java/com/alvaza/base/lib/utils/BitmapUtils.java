package com.alvaza.base.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, rotation and saving.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap to exactly width x height.
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap to cover width x height keeping its aspect ratio, then crops the centre.
     */
    public static Bitmap getZoomBitmap(Bitmap bitmap, int width, int height) {
        // The larger scale makes both sides cover the target. For example, 400x300 into 200x200
        // scales to 267x200 and crops from x 33.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // max keeps rounding from leaving a side one pixel short, which would put the crop outside
        // the bitmap.
        int w = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
    }

    public static Bitmap rorateBmp(Bitmap bitmap, int degrees) {
        // Multiples of 360, 0 included, return the same bitmap rather than a copy.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmapToFile(Bitmap bitmap, int quality, String path) {
        // Writes JPEG and discards whether it worked.
        saveBitmapToFile(bitmap, false, quality, path);
    }

    /**
     * Writes the bitmap as PNG or JPEG; false when it cannot be written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, boolean png, int quality, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so quality only affects JPEG.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
