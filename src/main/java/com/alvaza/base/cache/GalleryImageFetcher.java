package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Thumbnail fetcher of the gallery pages: the thumbnail size, the image shown while loading, and
 * the cache it fills; work can be paused while the grid flings and told to stop early when the
 * page is left.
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
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    /**
     * Replaces any earlier cache, and its entries are not carried over.
     */
    public void addImageCache(Context context, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    /**
     * Waiting threads are woken only when pausing ends; setting the pause to true wakes no one.
     */
    public void setPauseWork(boolean pause) {
        synchronized (pauseWorkLock) {
            pauseWork = pause;
            if (!pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Also ends any pause, so a thread waiting on pauseWorkLock wakes up instead of staying
     * blocked after the page is left.
     */
    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        setPauseWork(false);
    }

    public void flushCache() {
        // the cache keeps no pending writes: decoded thumbnails live in memory only
    }

    /**
     * Only the memory cache is evicted; this does nothing before addImageCache.
     */
    public void cleanUpCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }
}
