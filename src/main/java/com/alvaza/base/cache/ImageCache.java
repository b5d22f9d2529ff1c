package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Memory cache of decoded thumbnails, sized as a share of the app's memory, with a folder under
 * the app's cache directory for the disk copies.
 */
public class ImageCache {
    public final ImageCacheParams params;
    public LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams params) {
        this.params = params;
        // Capacity counts kilobytes to match sizeOf, so the default 5 * 1024 holds about 5 MB of
        // bitmaps.
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // At least 1, so bitmaps under 1 KB still count. For example, a 512x384 ARGB_8888
                // bitmap is 786432 bytes, which is 768 units.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * Null keys and bitmaps are skipped, because LruCache.put rejects nulls.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key != null ? memoryCache.get(key) : null;
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * Settings of one cache: its disk folder and its memory size in kilobytes.
     */
    public static class ImageCacheParams {
        /**
         * In kilobytes, 5 MB unless changed. It is read only when an ImageCache is built, so set
         * it before passing the params.
         */
        public int memCacheSize = 5 * 1024;
        public File diskCacheDir;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * percent is a fraction between 0.01 and 0.8 of the app's maximum memory.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            // For example, 0.25 of a 268435456-byte maximum gives 65536 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
