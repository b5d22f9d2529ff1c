/*
 * Creates thumbnails from the media file itself, through one lazily created shared instance.
 * Videos take a frame through ThumbnailUtils. Pictures are decoded at a power-of-two sample, and
 * when the micro kind is asked for, the result is cut to a 96x96 square.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Makes the small thumbnails of pictures and videos from their files.
 */
public class BitmapManager {
    public static BitmapManager sManager;

    /**
     * Synchronized so that threads asking at once all get the same single instance.
     */
    public static synchronized BitmapManager instance() {
        if (sManager == null) {
            sManager = new BitmapManager();
        }
        return sManager;
    }

    /**
     * MINI_KIND gives a frame of about 512x384, MICRO_KIND a 96x96 square.
     */
    public Bitmap getThumbnail(String path, ContentResolver cr, long origId, int kind,
                               BitmapFactory.Options options, boolean isVideo) {
        if (isVideo) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame != null && kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                // OPTIONS_RECYCLE_INPUT frees the larger frame once the square is cut from it.
                return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return frame;
        }
        int target = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 512;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions. If the file cannot be read, the loop below never runs and the
        // sample stays 1.
        BitmapFactory.decodeFile(path, bounds);
        // A caller's Options object is used directly, and its inSampleSize is overwritten.
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Doubles while the short side would still reach the target. For a 3000x2000 picture and
        // the 512 target: 2000/2=1000 passes and 2000/4=500 fails, so the sample is 2 and the
        // decode is 1500x1000.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (decode.inSampleSize * 2) >= target) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap != null && kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            return ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
