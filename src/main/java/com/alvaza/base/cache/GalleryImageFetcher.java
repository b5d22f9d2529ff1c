package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads gallery thumbnails of a fixed size through an {@link ImageCache}; work can be paused
 * while the grid flings and told to exit early when the screen pauses.
 */
public class GalleryImageFetcher {
    public final Context context;
    public final int imageWidth;
    public final int imageHeight;
    public Bitmap loadingBitmap;
    public ImageCache imageCache;
    public boolean exitTasksEarly;
    public boolean pauseWork;
    public final Object pauseWorkLock = new Object();

    public GalleryImageFetcher(Context context, int imageWidth, int imageHeight) {
        this.context = context.getApplicationContext();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Frees the memory cache while the screen is paused.
     */
    public void flushCache() {
        if (imageCache != null) {
            imageCache.memoryCache.evictAll();
        }
    }

    public void cleanUpCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }
}
