package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The photos of the media store, or of one bucket.
 */
public class ImageList extends BaseImageList {
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    public ImageList(ContentResolver cr, Uri uri, int sort, String bucketId, boolean useBitmapManager) {
        super(cr, uri, sort, bucketId, useBitmapManager);
    }

    private String whereClause(boolean dcim) {
        if (mBucketId != null) {
            return MediaStore.Images.ImageColumns.BUCKET_ID + " = '" + mBucketId + "'";
        }
        return dcim ? MediaStore.Images.ImageColumns.DATA + " like '" + ImageManager.generateDCIM() + "%'" : null;
    }

    @Override
    public Cursor createCursor() {
        return mContentResolver.query(mBaseUri, IMAGE_PROJECTION, whereClause(false), null, sortOrder());
    }

    private HashMap<String, String> queryBuckets(boolean dcim) {
        HashMap<String, String> buckets = new LinkedHashMap<String, String>();
        Cursor cursor = mContentResolver.query(mBaseUri, PROJECTION_BUCKET, whereClause(dcim), null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (!buckets.containsKey(cursor.getString(0))) {
                        buckets.put(cursor.getString(0), cursor.getString(1));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return buckets;
    }

    @Override
    public HashMap<String, String> getBucketIds() {
        return queryBuckets(false);
    }

    @Override
    public HashMap<String, String> getDCIMBucketIds() {
        return queryBuckets(true);
    }

    @Override
    public long getImageId(Cursor cursor) {
        return cursor.getLong(0);
    }

    @Override
    public BaseImage loadImageFromCursor(Cursor cursor) {
        long id = cursor.getLong(0);
        long dateTaken = cursor.getLong(2);
        if (dateTaken == 0) {
            dateTaken = cursor.getLong(5) * 1000;
        }
        String data = cursor.getString(1);
        String title = cursor.getString(3);
        if (title == null || title.length() == 0) {
            title = data;
        }
        return new Image(this, mContentResolver, id, cursor.getPosition(), contentUri(id), data,
                cursor.getString(4), dateTaken, title, cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), mUseBitmapManager);
    }
}
