package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Builds the photo and video lists of the device's media store.
 */
public class ImageManager {
    public static final int INCLUDE_IMAGES = 1;
    public static final int INCLUDE_VIDEOS = 4;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    /**
     * What a list holds: the kind of media, the storage, the order and, when set, one bucket.
     */
    public static class ImageListParam {
        public int mInclusion;
        public boolean mExternal;
        public int mSort;
        public String mBucketId;
        public boolean mUseBitmapManager;
    }

    public static String generateDCIM() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    }

    private static ImageListParam listParam(int inclusion, boolean storageAvailable, boolean useBitmapManager) {
        ImageListParam param = new ImageListParam();
        param.mInclusion = inclusion;
        param.mExternal = storageAvailable;
        param.mSort = SORT_DESCENDING;
        param.mUseBitmapManager = useBitmapManager;
        return param;
    }

    public static ImageListParam allPhotos(boolean storageAvailable) {
        return allPhotos(storageAvailable, false);
    }

    public static ImageListParam allPhotos(boolean storageAvailable, boolean useBitmapManager) {
        return listParam(INCLUDE_IMAGES, storageAvailable, useBitmapManager);
    }

    public static ImageListParam allVideos(boolean storageAvailable, boolean useBitmapManager) {
        return listParam(INCLUDE_VIDEOS, storageAvailable, useBitmapManager);
    }

    /**
     * Without external storage the lists read the internal media store.
     */
    public static IImageList makeImageList(ContentResolver cr, ImageListParam param) {
        if (param.mInclusion == INCLUDE_VIDEOS) {
            return new VideoList(cr, param.mExternal ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.INTERNAL_CONTENT_URI, param.mSort, param.mBucketId, param.mUseBitmapManager);
        }
        return new ImageList(cr, param.mExternal ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI, param.mSort, param.mBucketId, param.mUseBitmapManager);
    }
}
