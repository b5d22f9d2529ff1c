package com.alvaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.internal.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MiscUtils {
    /**
     * Converted in milliseconds to seconds
     *
     */
    public static float ms2s(int ms) {
        // Dividing by a float keeps the fraction, so 1500 gives 1.5f rather than 1.
        return ms / 1000.0f;
    }

    /**
     * Converted in seconds to milliseconds
     *
     */
    public static int s2ms(float s) {
        // The cast truncates toward zero, so 1.9999f gives 1999 rather than 2000.
        return (int) (s * 1000);
    }

    /**
     * 判断文件是否存在,兼容assets文件存在判断<br>
     *  asset:// 打头的文件 <br>
     *
     * @param context Context;
     * @param path    判断的文件路径
     */
    public static boolean existsFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (path.startsWith("asset://") && context != null) {
            if (path.startsWith("asset:///"))
                path = path.replace("asset:///", "");
            else
                path = path.replace("asset://", "");
            InputStream is = null;
            // Successfully opening the asset stream is the existence test; the stream is closed in
            // `finally` on both outcomes.
            try {
                is = context.getAssets().open(path);
            } catch (IOException e) {
                return false;
            } finally {
                if (null != is) try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

            return true;
        }

        return new File(path).exists();

    }

    public static boolean enableMVDir(String strModifi, long lTTID) {
        return CoreUtils.enableMVDir(strModifi, lTTID);

    }

    public static void setMVDirModifi(String strDir) {
        CoreUtils.setMVDirModifi(strDir);
    }

    /**
     * 放大范围
     */
    public static RectF zoomRectF(RectF src, float xZoom, float yZoom) {
        // A copy is returned unchanged only when both factors are negative. Otherwise the rect is
        // scaled about its centre, e.g. (0,0,100,50) with zoom 2,2 becomes (-50,-25,150,75).
        if (xZoom < 0 && yZoom < 0) return new RectF(src);
        Matrix matrix = new Matrix();
        matrix.postScale(xZoom, yZoom, src.centerX(), src.centerY());

        RectF rectF2 = new RectF();
        matrix.mapRect(rectF2, src);
        return rectF2;
    }

    /**
     * Returns null for non-image media, for images already within `limit` on both sides, or when
     * decoding fails, so callers must handle null.
     */
    public static Bitmap getBitmapByMedia(MediaObject mediaObject, int limit) {
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE
                && (mediaObject.getWidth() > limit || mediaObject.getHeight() > limit)) {
            int imageWidth = mediaObject.getWidthInternal();
            int imageHeight = mediaObject.getHeightInternal();
            // The aspect ratio comes from `getWidth`/`getHeight`, while the sample size below is
            // computed from the internal dimensions.
            float ratio = mediaObject.getWidth() / (mediaObject.getHeight()
                    + 0.0f);

            // The longer side becomes `limit`: for 4000x3000 with limit 1000 the ratio is 1.333,
            // giving 1000x750; for 3000x4000 it is 750x1000.
            int reqWidth = ratio >= 1 ? limit
                    : (int) (limit * ratio);
            int reqHeight = (int) (reqWidth / ratio);
            // For internal size 4000x3000 and request 1000x750, `calculateInSampleSize` divides
            // both sides by 1000, rounding to 4 and 3, and picks 4.
            int sample = getInSampleSize(imageWidth, imageHeight, reqWidth,
                    reqHeight);
            Bitmap bgbitmap = decodeFileBitmap(mediaObject.getMediaPath(),
                    sample);
            if (bgbitmap == null) return null;
            Bitmap bg = MiscUtils.rotateBitmap(bgbitmap,
                    mediaObject.getAngleInternal());
            // `rotateBitmap` returns the same instance when the angle is 0 or on out-of-memory.
            // The decoded bitmap is recycled only when a new rotated copy replaced it.
            if (bgbitmap != bg) {
                if (!bgbitmap.isRecycled())
                    bgbitmap.recycle();
                bgbitmap = bg;
            }
            return bgbitmap;
        }
        return null;

    }

    /**
     * 根据设置的宽高，返回能用与decodefile的inSampleSize <br>
     * 目的是减少图片的使用内存大小，防止oom
     *
     * @param rawWidth  原图的宽<br>
     * @param rawHeight 原图的高
     * @param setWidth  预期的宽
     * @param setHeight 预期的高
     */
    public static int getInSampleSize(int rawWidth, int rawHeight,
                                      int setWidth, int setHeight) {
        // Only `outWidth`/`outHeight` are filled in so that `calculateInSampleSize` can be reused
        // without decoding the file's bounds.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outWidth = rawWidth;
        opt.outHeight = rawHeight;
        return calculateInSampleSize(opt, setWidth, setHeight);
    }

    /**
     * 计算inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // Both raw sides are divided by the larger requested side, not each by its own.
            // Rounding can yield 1 even when the image is larger, e.g. 1400 / 1000 rounds to 1.
            final float max = reqHeight > reqWidth ? reqHeight : reqWidth;
            final int heightRatio = Math.round((float) rawHeight / max);
            final int widthRatio = Math.round((float) rawWidth / max);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 解码图片文件
     */
    public static Bitmap decodeFileBitmap(String filepath, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // Values below 1 are clamped to 1, which means no subsampling.
        opts.inSampleSize = Math.max(sampleSize, 1);
        return BitmapFactory.decodeFile(filepath, opts);

    }

    /**
     * c矫正剪裁矩形的位置,断言，rect内容不为空，且已有初始值
     *
     * @param scale
     * @param rect
     */
    public static void fixClipAlignValue(Rect rect, float scale, int maxw, int maxh) {
        // An empty rect is left untouched, and that includes the even-size trimming below.
        if (!rect.isEmpty()) {
            if (rect.left < 0 || rect.top < 0 || rect.right > maxw || rect.bottom > maxh
                    || rect.width() > maxw || rect.height() > maxh) {
                // A rect wider or taller than the bounds cannot be shifted into place, so it is
                // recomputed from `scale` instead.
                if (rect.width() > maxw || rect.height() > maxh) {
                    fixClipRect(scale, maxw, maxh, rect);
                } else {
                    // Each edge is corrected by moving the rect, not resizing it, e.g. left -10
                    // with width 100 and maxw 200 becomes 0..100.
                    if (rect.left < 0 && rect.width() <= maxw) {
                        rect.offset(0 - rect.left, 0);
                    }
                    if (rect.top < 0 && rect.height() <= maxh) {
                        rect.offset(0, 0 - rect.top);
                    }
                    if (rect.right > maxw && rect.width() <= maxw) {
                        rect.offset(maxw - rect.right, 0);
                    }
                    if (rect.bottom > maxh && rect.height() <= maxh) {
                        rect.offset(0, maxh - rect.bottom);
                    }
                }


            }
            // Odd sizes are trimmed by one pixel on the right or bottom edge, so width 101 becomes
            // 100.
            if (rect.width() % 2 != 0) {
                rect.right--;
            }
            if (rect.height() % 2 != 0) {
                rect.bottom--;

            }
        }
    }

    /**
     * 按矩形的宽高比铺满剪裁，矩形为空时不处理
     *
     * @param ratioRect 提供预期比例的矩形
     * @param mediaW    宽
     * @param mediaH    高
     * @param rect      存储配置的缓存空间，非空
     */
    public static void fixClipRect(RectF ratioRect, int mediaW, int mediaH, Rect rect) {
        // A null or empty `ratioRect` leaves `rect` unchanged; otherwise its width/height ratio
        // drives the fit.
        if (ratioRect != null && !ratioRect.isEmpty()) {
            fixClipRect(ratioRect.width() / ratioRect.height(), mediaW, mediaH, rect);
        }
    }

    /**
     * 铺满，不做16整数融合
     *
     * @param videoscale 预期的比值
     * @param mediaW     fixscale 宽
     * @param mediaH     fixscale 高<br>
     * @param rect       存储配置的缓存空间，非空<br>
     */
    public static void fixClipRect(float videoscale, int mediaW, int mediaH,
                                   Rect rect) {
        fixClipRect(videoscale, mediaW, mediaH, rect, false);
    }

    /**
     * 铺满图片剪裁到指定的视频比例
     *
     * @param videoscale  预期剪裁的比例。 宽/高
     * @param width       宽
     * @param height      高
     * @param src         矩形用于配置剪裁区域
     * @param fix16Integ 是否进行16整数的融合计算
     */
    public static void fixClipRect(float videoscale, int width,
                                   int height, Rect src, boolean fix16Integ) {

        M.getClipSrcRect(width, height, videoscale, src);
        // The 16-alignment step reads `src` after the `M.getClipSrcRect` call.
        if (fix16Integ) {//对于宽度做整数16融合处理
            int sw = src.width();
            if (sw % 16 != 0) {
                if (width - src.width() >= 16) {
                    // For sw 100, newsw is 112. Moving left by 12 and then offsetting by 6 widens
                    // the rect by 6 on each side about its centre.
                    int newsw = (sw / 16 + 1) * 16;
                    src.left -= (newsw - sw);
                    src.offset((newsw - sw) / 2, 0);
                } else {
                    // With less than 16 pixels of spare width, the clip spans the full width
                    // instead.
                    src.left = 0;
                    src.right = width;
                }
            }
        }
    }


    /**
     * 给bitmap旋转一定的角度
     */
    public static Bitmap rotateBitmap(Bitmap image, int rotate) {
        // For 0 the same instance is returned; `getBitmapByMedia` relies on that identity to
        // decide whether to recycle.
        if (rotate == 0)
            return image;
        Bitmap result = image;
        try {
            Matrix matrix = new Matrix();
            // 旋转图片 动作
            matrix.postRotate(rotate);
            result = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                    image.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 输入视频比例铺满矫正缓存AE裁剪源区域<br>
     */

    public static void fixClipRect(MediaObject media, float scale) {
        Rect rect = new Rect();
        RectF src = new RectF();
        // The clip is computed from the media's own width and height, then copied into a `RectF`
        // and stored on the media.
        M.getClipSrcRect(media.getWidth(),
                media.getHeight(), scale, rect);
        src.set(rect.left, rect.top, rect.right, rect.bottom);
        media.setClipRectF(src);

    }


    /**
     * 将 number 向上对齐到 alignto 的整数倍，alignto 需为2的幂
     *
     * @param number
     * @param alignto 不允许为负数
     * @return alignnumber
     */
    public static int alignValue(int number, int alignto) {
        // The mask trick requires a power of two: 13 aligned to 16 gives (13+15) & ~15 = 16, and
        // 32 stays 32.
        int binarymask = (alignto - 1);
        return (number + binarymask) & (~binarymask);
    }


    /**
     * Both `fixZoomTarget` overloads and `getAEPath` forward directly to `CoreUtils` with
     * unchanged arguments.
     */
    public static void fixZoomTarget(int width, int height, Rect zoomtarget, int scale) {
        CoreUtils.fixZoomTarget(width, height, zoomtarget, scale);
    }

    public static void fixZoomTarget(int width, int height, Rect zoomtarget, int offsetx, int offsety) {
        CoreUtils.fixZoomTarget(width, height, zoomtarget, offsetx, offsety);
    }

    public static String getAEPath() {
        return CoreUtils.getAEPath();
    }
}
