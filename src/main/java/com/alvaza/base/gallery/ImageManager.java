/*
 * Turns an ImageListParam into a list. The factory methods fill a param for pictures or videos,
 * and makeImageList builds a VideoList or ImageList on external storage, or an empty list. The
 * empty list answers every call with zero, null or an empty map, so callers need no null check.
 * generateDCIM gives the camera folder path used by the DCIM bucket filter.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Builds the picture and video lists of the device's media store.
 */
public class ImageManager {
    /**
     * makeImageList tests only for INCLUDE_VIDEOS; any other inclusion value builds a picture
     * list.
     */
    public static final int INCLUDE_IMAGES = 1;
    public static final int INCLUDE_VIDEOS = 4;

    /**
     * What a list holds: pictures or videos, of one bucket or all, newest first by default.
     */
    public static class ImageListParam {
        public int mInclusion;
        public int mSort = BaseImageList.SORT_DESCENDING;
        public String mBucketId;
        public boolean mStorageAvailable;
        public boolean mUseBitmapManager;
    }

    public static String generateDCIM() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    }

    public static ImageListParam allPhotos(boolean storageAvailable) {
        return allPhotos(storageAvailable, false);
    }

    public static ImageListParam allPhotos(boolean storageAvailable, boolean useBitmapManager) {
        ImageListParam param = new ImageListParam();
        param.mInclusion = INCLUDE_IMAGES;
        param.mStorageAvailable = storageAvailable;
        param.mUseBitmapManager = useBitmapManager;
        return param;
    }

    public static ImageListParam allVideos(boolean storageAvailable, boolean useBitmapManager) {
        ImageListParam param = new ImageListParam();
        param.mInclusion = INCLUDE_VIDEOS;
        param.mStorageAvailable = storageAvailable;
        param.mUseBitmapManager = useBitmapManager;
        return param;
    }

    /**
     * Without storage the list is empty (never null).
     */
    public static IImageList makeImageList(ContentResolver cr, ImageListParam param) {
        // A null resolver is handled like missing storage.
        if (cr == null || !param.mStorageAvailable) {
            return new EmptyImageList();
        }
        if (param.mInclusion == INCLUDE_VIDEOS) {
            // Both list types run their query in the constructor, so the media store is queried
            // right here.
            return new VideoList(cr, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, param.mSort, param.mBucketId, param.mUseBitmapManager);
        }
        return new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.mSort, param.mBucketId, param.mUseBitmapManager);
    }

    public static class EmptyImageList implements IImageList {
        @Override
        public HashMap<String, String> getBucketIds() {
            // A new map on each call, so a caller adding to it changes nothing shared.
            return new HashMap<>();
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public IImage getImageAt(int i) {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
