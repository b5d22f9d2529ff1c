/*
 * Loads image files as BitmapEx objects sized for an output configuration, and prepares them for
 * it. Both loaders first call computeTargetSize to get a target size. They then decode with a
 * sample size, falling back to the platform decoder through decodeSampled. loadForObject also
 * passes the result through transform (rotation, flip, then a clip or an aspect crop) and
 * scaleBitmap. Each step that produces a new bitmap recycles its input, so a caller must only keep
 * using the bitmap that was returned.
 */
package com.alvaza.utils.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.BitmapExFactory;
import com.alvaza.graphics.Matrix;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

import engine.output.config.OutputConfig;

public class BitmapLoader {

    /**
     * The first decode only reads bounds into option.outWidth and outHeight.
     * MiscUtils.getInSampleSize then picks the sample size from them and the target size, and the
     * second decode uses it. Returns null when both BitmapExFactory and the platform decoder fail.
     */
    public static BitmapEx loadScaled(String path, OutputConfig outputInfo) {

        VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
        computeTargetSize(outputInfo, size);

        BitmapExFactory.Options option = new BitmapExFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapExFactory.decodeFile(path, option);
        option.inSampleSize = MiscUtils.getInSampleSize(option.outWidth, option.outHeight, size.width, size.height);
        option.inJustDecodeBounds = false;
        BitmapEx bitmapEx = BitmapExFactory.decodeFile(path, option);
        if (bitmapEx == null) {
            bitmapEx = decodeSampled(path, option.inSampleSize);
            if (bitmapEx == null)
                return null;
        }

        return bitmapEx;
    }

    /**
     * Writes the result into size rather than returning it. A positive maxEdge first sets the
     * longer edge to maxEdge and keeps the aspect ratio. Then both edges are capped at 1920. For
     * example, 2000x1000 with maxEdge 0 gives ratio 2, so the result is 1920x960.
     */
    public static void computeTargetSize(OutputConfig outputInfo, VirtualVideo.Size size) {
        int mw = size.width = outputInfo.width;
        int mh = size.height = outputInfo.height;
        if (outputInfo.maxEdge > 0) {
            final int maxEdge = outputInfo.maxEdge;
            final float ratio = mw / (float) mh;
            if (ratio >= 1.0f) {
                mw = maxEdge;
                mh = (int) (mw / ratio);
            } else {
                mh = maxEdge;
                mw = (int) (mh * ratio);
            }
        }
        // Max size
        final int MAX = 1920;
        if (mw > MAX || mh > MAX) {
            final float ratio = mw / (float) mh;
            // Both sides are divided by the same MAX, so this picks the wider case (mw >= mh).
            // That edge is pinned to 1920 and the other is derived from the ratio.
            if (mw / (float) MAX >= mh / (float) MAX) {
                mw = MAX;
                mh = (int) (mw / ratio);
            } else {
                mh = MAX;
                mw = (int) (mh * ratio);
            }
        }
        size.width = mw;
        size.height = mh;
    }

    /**
     * Unlike loadScaled, there is no bounds pass: the sample size comes from the media object's
     * stored internal width and height.
     */
    public static BitmapEx loadForObject(MediaObject mediaObject, OutputConfig outputInfo) {

        VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
        computeTargetSize(outputInfo, size);
        final int inh = mediaObject.getHeightInternal(), inw = mediaObject.getWidthInternal();

        final int sample = MiscUtils.getInSampleSize(inw, inh, size.width, size.height);

        BitmapExFactory.Options option = new BitmapExFactory.Options();
        option.inSampleSize = sample;
        option.inJustDecodeBounds = false;
        BitmapEx bitmapEx = BitmapExFactory.decodeFile(mediaObject.getMediaPath(), option);
        if (bitmapEx == null) {
            bitmapEx = decodeSampled(mediaObject.getMediaPath(), sample);
            if (bitmapEx == null)
                return null;
        }
        RectF cr = mediaObject.getClipRectF();
        // The clip rect is in source-pixel units, so it is scaled by decodedWidth / inw. For
        // example, with inw 4000 and a decoded width of 1000 the scale is 0.25, so a clip of
        // (400,200,2000,1200) becomes (100,50,500,300). A null or empty clip gives null, and
        // transform then crops to the output aspect instead.
        Rect clipRect = (cr != null && !cr.isEmpty()) ? toRect(cr, 1 / (inw / (float) bitmapEx.getWidth())) : null;
        BitmapEx outputbmp = transform(outputInfo, bitmapEx, mediaObject.getAngleInternal(), clipRect
                , mediaObject.getFlipType()
        );
        // transform may already have recycled bitmapEx when it rotated or flipped, hence the
        // isRecycled check before recycling here.
        if (bitmapEx != outputbmp && !bitmapEx.isRecycled()) {
            bitmapEx.recycle();
        }
        // Only shrinks. A result that already fits within the target is returned at its
        // transformed size.
        if (outputbmp.getWidth() > size.width || outputbmp.getHeight() > size.height) {

            outputbmp = scaleBitmap(outputbmp, size.width, size.height);
        }

        return outputbmp;
    }

    /**
     * resizes bitmap to the specified size
     *
     * @param originalBmp original bitmap
     * @param maxWidth    max width
     * @param maxHeight   max height
     * @return new bitmap
     */
    public static BitmapEx scaleBitmap(BitmapEx originalBmp,
                                       int maxWidth, int maxHeight) {
        // When a new bitmap is made, originalBmp is recycled, so callers must drop their reference
        // to it.
        int width0 = originalBmp.getWidth();
        int height0 = originalBmp.getHeight();
        // An exact size match returns the same instance and recycles nothing. Otherwise the scale
        // can be above 1, so smaller images are enlarged.
        if (width0 == maxWidth && height0 == maxHeight) {
            return originalBmp;
        }
        float widthScale = (float) (((double) maxWidth + 0.0)
                / (double) width0 * 1.0);
        float heightScale = (float) (((double) maxHeight + 0.0)
                / (double) height0 * 1.0);
        // Uses the smaller scale factor, so the result fits within maxWidth x maxHeight.
        float scale = widthScale < heightScale ? widthScale : heightScale;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        BitmapEx resizedBitmap = BitmapEx.createBitmap(originalBmp, 0, 0,
                width0, height0, matrix, true);

        if (resizedBitmap != originalBmp) {
            originalBmp.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Rotates and flips with one matrix, then either cuts out cliprect or, when there is no clip,
     * crops to the output aspect ratio. Intermediate bitmaps are recycled as soon as a new one
     * replaces them.
     */
    public static BitmapEx transform(OutputConfig outputInfo, BitmapEx bmp, int angle, Rect cliprect,
                                     FlipType flipType) {
        BitmapEx retBitmap = bmp;
        try {
            if (angle != 0 || flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
                Matrix m = new Matrix();
                m.postRotate(angle);
                // Flips are applied after the rotation.
                if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
                    m.postScale(1, -1);
                } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
                    m.postScale(-1, 1);
                }

                // The filter flag set to true gives a bilinear resample. The matrix transform can
                // change the dimensions; a 90-degree rotation swaps width and height.
                retBitmap = BitmapEx.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                if (retBitmap != bmp && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            if (cliprect != null && !cliprect.isEmpty()) {
                final BitmapEx tmp = retBitmap;
                // The offsets are kept at 0 or more and the width and height at most the bitmap's
                // own. A clip returns right away, so the aspect crop below is skipped.
                retBitmap = BitmapEx.createBitmap(retBitmap, Math.max(0, cliprect.left), Math.max(0, cliprect.top),
                        Math.min(retBitmap.getWidth(), cliprect.width()), Math.min(cliprect.height(), retBitmap.getHeight()));
                if (retBitmap != tmp) {
                    tmp.recycle();
                }
                return retBitmap;
            }
            // With no outputInfo the crop aspect stays 1.0, so the image is cropped to a square.
            float cropAspect = 1.0f;
            if (outputInfo != null) {
                cropAspect = (outputInfo.width) / (0.0f + outputInfo.height);
                float imgAspect = (0.0f + retBitmap.getWidth()) / retBitmap.getHeight();
                // Exact float equality: only an identical ratio skips the crop. For example,
                // 1280x720 against a 1920x1080 output gives the same 1.7777778f and skips it.
                if (cropAspect == imgAspect) {
                    return retBitmap;
                }
            }

            Rect rect = new Rect();
            // MiscUtils.fixClipRect fills rect with the region to keep for cropAspect. The same
            // clamping as the clip branch is applied below.
            MiscUtils.fixClipRect(cropAspect, retBitmap.getWidth(), retBitmap.getHeight(), rect);
            final BitmapEx tmp = retBitmap;
            retBitmap = BitmapEx.createBitmap(retBitmap, Math.max(0, rect.left), Math.max(0, rect.top),
                    Math.min(retBitmap.getWidth(), rect.width()), Math.min(rect.height(), retBitmap.getHeight()));
            if (retBitmap != tmp) {
                tmp.recycle();
            }
            return retBitmap;
        } catch (OutOfMemoryError error) {
            return retBitmap;
        }
    }

    /**
     * Scales about the origin, then truncates each edge toward zero. For example, (10.7, 5.2,
     * 30.9, 20.0) at scale 0.5 becomes (5, 2, 15, 10). A negative scale returns the rect unscaled
     * but still truncated.
     */
    public static Rect toRect(RectF r, float scale) {
        if (scale >= 0.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale, 0, 0);
            RectF dstRect = new RectF();
            matrix.mapRect(dstRect, r);

            return new Rect((int) (dstRect.left + 0), (int) (dstRect.top + 0),
                    (int) (dstRect.right), (int) (dstRect.bottom));
        }

        return new Rect((int) (r.left + 0), (int) (r.top + 0), (int) (r.right),
                (int) (r.bottom));

    }

    /**
     * Fallback decoder: decodes with the platform BitmapFactory, copies the result into a BitmapEx
     * and recycles the platform bitmap at once. Returns null if decoding fails or the copy comes
     * back null or recycled.
     */
    public static BitmapEx decodeSampled(String path, int sample) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        option.inSampleSize = sample;
        Bitmap jbitmap = BitmapFactory.decodeFile(path, option);
        if (jbitmap != null) {

            BitmapEx bitmapEx = BitmapEx.createBitmap(jbitmap);
            jbitmap.recycle();
            if (bitmapEx != null && !bitmapEx.isRecycled()) {

                return bitmapEx;
            }
        }
        return null;
    }
}
