/*
 * Video media are read with MediaMetadataRetriever, which is released on every path; image files
 * are decoded with a power-of-two sample size and then scaled to exactly the asset's width and
 * height.
 */
package com.alvaza.utils.p028do;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.airbnb.lottie.LottieImageAsset;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.MiscUtils;

/**
 * The picture an AE image asset shows: an image file, or a video's frame at its trim start,
 * scaled to the asset's size.
 */
public class LayerBitmapLoader {

    public static Bitmap load(MediaObject mediaObject, LottieImageAsset asset) {
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mediaObject.getMediaPath());
                // getFrameAtTime takes microseconds: a trim start of 1.5 s becomes 1500 ms, then
                // 1,500,000 µs.
                Bitmap frame = retriever.getFrameAtTime(MiscUtils.s2ms(mediaObject.getTrimStart()) * 1000L);
                return scale(frame, asset);
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return load(mediaObject.getMediaPath(), asset);
    }

    public static Bitmap load(String path, LottieImageAsset asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the asset: a 4000x3000 file
        // for a 1000x750 asset ends at 4, decoding 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= asset.getWidth()
                && options.outHeight / (options.inSampleSize * 2) >= asset.getHeight()) {
            options.inSampleSize *= 2;
        }
        return scale(BitmapFactory.decodeFile(path, options), asset);
    }

    public static Bitmap scale(Bitmap bitmap, LottieImageAsset asset) {
        // A failed decode or an asset without a positive size leaves the bitmap unscaled.
        if (bitmap == null || asset.getWidth() <= 0 || asset.getHeight() <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), true);
    }
}
