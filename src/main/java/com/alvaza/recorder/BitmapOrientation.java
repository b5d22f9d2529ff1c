/*
 * Produces orientation-corrected and resized copies of camera bitmaps and writes them to files.
 * correctOrientation builds a Matrix from the mirrored flag, orientation, reversed flag and
 * rotation, using flipHorizontal and flipVertical, then draws the source through it onto a new
 * bitmap. saveProcessed resizes a bitmap to the recordState OSD size, passes it through
 * rotateIfNeeded for quarter turns, saves the result and recycles the intermediate bitmaps.
 */
package com.alvaza.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alvaza.base.lib.utils.BitmapUtils;

public class BitmapOrientation {
    /**
     * Returns the source bitmap itself when no transform applies,
     * otherwise a new ARGB_8888 bitmap drawn through the computed matrix.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, boolean mirrored, int orientation, boolean reversed, int rotation) {
        // Starts as identity, and each branch appends post-operations, so the order of the calls
        // is the order in which the transforms apply to pixels.
        Matrix matrix = new Matrix();
        if (mirrored) {
            // Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90, falling to the
            // last else under orientation 0 and to no transform under orientation 180.
            int normalizedRotation = rotation % 360;
            if (orientation == 90) {
                if (reversed) {
                    return bitmap;
                }
                flipHorizontal(matrix, bitmap);
            } else if (orientation == 0) {
                if (reversed) {
                    // Turning about the centre, e.g. (50, 25) for a 100x50 bitmap, keeps the
                    // turned image inside the same bounds.
                    matrix.postRotate(180.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                } else if (normalizedRotation == 0) {
                    flipHorizontal(matrix, bitmap);
                } else if (normalizedRotation == 90) {
                    flipVertical(matrix, bitmap);
                    // A vertical flip followed by a 180 degree turn about the centre nets out to a
                    // left-to-right mirror.
                    matrix.postRotate(180.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                } else {
                    flipVertical(matrix, bitmap);
                }
            } else if (orientation == 180) {
                if (reversed) {
                    matrix.postRotate(180.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                } else if (normalizedRotation == 0) {
                    flipHorizontal(matrix, bitmap);
                } else if (normalizedRotation == 270) {
                    flipHorizontal(matrix, bitmap);
                    matrix.postRotate(180.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                } else if (normalizedRotation == 180) {
                    flipVertical(matrix, bitmap);
                } else if (normalizedRotation == 90) {
                    flipVertical(matrix, bitmap);
                    // The output canvas still keeps the source width and height after this quarter
                    // turn.
                    matrix.postRotate(-90.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                }
            } else if (orientation == 270) {
                if (reversed) {
                    return bitmap;
                }
                flipHorizontal(matrix, bitmap);
            }
        } else if (orientation == 90) {
            flipHorizontal(matrix, bitmap);
        } else if (orientation == 0) {
            if (reversed) {
                flipVertical(matrix, bitmap);
            } else {
                // These three steps net out to a vertical flip: (x, y) goes to (w - x, h - y),
                // then (x - w, h - y), then (x, h - y).
                matrix.postRotate(180.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
                matrix.postScale(-1.0f, 1.0f);
                matrix.postTranslate((float) bitmap.getWidth(), 0.0f);
            }
        } else if (orientation == 180) {
            flipVertical(matrix, bitmap);
        } else if (orientation == 270) {
            if (!reversed) {
                return bitmap;
            }
            flipHorizontal(matrix, bitmap);
        }
        // Reached with an identity matrix when orientation is not 0, 90, 180 or 270, so an
        // unmatched orientation still yields a fresh untransformed copy.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.save();
        return createBitmap;
    }

    /**
     * Scaling first sends rows to negative y, and the translate brings them back: with height 50,
     * row 10 lands at row 40.
     */
    public static void flipVertical(Matrix matrix, Bitmap bitmap) {
        matrix.postScale(1.0f, -1.0f);
        matrix.postTranslate(0.0f, (float) bitmap.getHeight());
    }

    /**
     * Same pattern on the x axis: with width 100, column 10 lands at column 90.
     */
    public static void flipHorizontal(Matrix matrix, Bitmap bitmap) {
        matrix.postScale(-1.0f, 1.0f);
        matrix.postTranslate((float) bitmap.getWidth(), 0.0f);
    }

    /**
     * The passed bitmap is recycled before returning unless an exception is thrown first;
     * exceptions are printed, not propagated.
     */
    public static void saveProcessed(Bitmap bitmap, int quality, String path, CameraCoderBaseView.RecordState recordState) {
        Bitmap scaledBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double srcWidth = (double) width;
        double dstWidth = (double) recordState.osdX;
        double srcHeight = (double) height;
        double dstHeight = (double) recordState.osdY;
        // Scale when the aspect ratio changes, otherwise zoom
        if (dstWidth / (dstHeight + 0.0d) != srcWidth / (srcHeight + 0.0d)) {
            scaledBitmap = BitmapUtils.getScaleBitmap(bitmap, recordState.osdX, recordState.osdY);
        } else {
            scaledBitmap = BitmapUtils.getZoomBitmap(bitmap, recordState.osdX, recordState.osdY);
        }
        try {
            if (scaledBitmap != null) {
                // A different returned object means a 90 or 270 degree rotation produced a new
                // bitmap, which is the one saved and then recycled.
                Bitmap rotateIfNeeded = rotateIfNeeded(scaledBitmap, recordState.orientation);
                if (scaledBitmap != rotateIfNeeded) {
                    scaledBitmap.recycle();
                    BitmapUtils.saveBitmapToFile(rotateIfNeeded, quality, path);
                    rotateIfNeeded.recycle();
                } else {
                    BitmapUtils.saveBitmapToFile(scaledBitmap, quality, path);
                    scaledBitmap.recycle();
                }
            } else {
                // Reached when resizing returned null, so the original bitmap is rotated and saved
                // at its own size.
                Bitmap rotateIfNeeded2 = rotateIfNeeded(bitmap, recordState.orientation);
                if (bitmap != rotateIfNeeded2) {
                    BitmapUtils.saveBitmapToFile(rotateIfNeeded2, quality, path);
                    rotateIfNeeded2.recycle();
                } else {
                    BitmapUtils.saveBitmapToFile(bitmap, quality, path);
                }
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a collection after the large bitmap buffers have been released.
        System.gc();
    }

    /**
     * Rotates only when the angle reduced modulo 360 is 90 or 270. Other angles, including 0, 180
     * and negatives such as -90, return the input unchanged. When a new bitmap comes back, the
     * input is recycled, so callers must keep only the returned one.
     */
    public static Bitmap rotateIfNeeded(Bitmap bitmap, int degrees) {
        int normalizedDegrees = degrees % 360;
        if (normalizedDegrees != 90 && normalizedDegrees != 270) {
            return bitmap;
        }
        Bitmap rorateBmp = BitmapUtils.rorateBmp(bitmap, normalizedDegrees);
        if (rorateBmp != bitmap) {
            bitmap.recycle();
        }
        return rorateBmp;
    }
}
