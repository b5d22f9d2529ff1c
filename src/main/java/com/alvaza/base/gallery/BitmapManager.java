package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Thumbnails from the media store's thumbnail cache, made from the file when the cache has none.
 */
public class BitmapManager {
    private static final BitmapManager sManager = new BitmapManager();

    public static BitmapManager instance() {
        return sManager;
    }

    public Bitmap getThumbnail(String path, ContentResolver cr, long id, int kind, BitmapFactory.Options options, boolean isVideo) {
        Bitmap bitmap = isVideo ? MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, options)
                : MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
        if (bitmap == null && path != null) {
            bitmap = isVideo ? ThumbnailUtils.createVideoThumbnail(path, kind)
                    : ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options), 512, 384);
        }
        return bitmap;
    }
}
