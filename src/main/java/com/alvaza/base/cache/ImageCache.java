package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Thumbnail cache: bitmaps in memory up to a size, files in a folder of the app's cache dir.
 */
public class ImageCache {

    public static class ImageCacheParams {
        public File diskCacheDir;
        public int memCacheSizeKb = 5 * 1024;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * The memory cache as a fraction (0.01 to 0.8) of the app's maximum heap.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    public final ImageCacheParams params;
    public final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void clearCache() {
        memoryCache.evictAll();
        File[] files = params.diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
