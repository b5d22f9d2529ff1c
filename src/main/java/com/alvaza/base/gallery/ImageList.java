/*
 * Queries the media store for pictures of the four accepted MIME types, optionally of one bucket,
 * and turns cursor rows into Image objects. whereClause and whereClauseArgs must stay in step:
 * each ? matches one argument in the same order. The same filter backs the bucket listings, where
 * DCIM mode limits paths to the camera folder.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The pictures of the media store (jpeg, png, gif, webp), optionally of one bucket.
 */
public class ImageList extends BaseImageList {
    public static final String[] ACCEPTABLE_IMAGE_TYPES = {"image/jpeg", "image/png", "image/gif", "image/webp"};

    /**
     * loadImageFromCursor and getImageId read these columns by index 0 to 8, so reordering them
     * here breaks those reads.
     */
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    public ImageList(ContentResolver cr, Uri uri, int sort, String bucketId, boolean useBitmapManager) {
        super(cr, uri, sort, bucketId, useBitmapManager);
    }

    public String whereClause(boolean dcim) {
        StringBuilder where = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?, ?)");
        // A bucket id takes precedence, so DCIM mode adds nothing when a bucket is set.
        if (mBucketId != null) {
            where.append(" AND " + MediaStore.Images.Media.BUCKET_ID + " = ?");
        } else if (dcim) {
            where.append(" AND (" + MediaStore.Images.Media.DATA + " like ? OR " + MediaStore.Images.Media.DATA + " like ?)");
        }
        return where.toString();
    }

    public String[] whereClauseArgs(boolean dcim) {
        int count = ACCEPTABLE_IMAGE_TYPES.length;
        if (mBucketId != null) {
            String[] result = new String[count + 1];
            System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, result, 0, count);
            result[count] = mBucketId;
            return result;
        } else if (dcim) {
            String[] result = new String[count + 2];
            System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, result, 0, count);
            // For a DCIM folder at /sdcard/DCIM, the extra arguments are /sdcard/DCIM%, for paths
            // under it, and %DCIM%, for any path containing the folder name.
            result[count] = ImageManager.generateDCIM() + "%";
            result[count + 1] = "%" + (TextUtils.isEmpty(Environment.DIRECTORY_DCIM) ? "DCIM" : Environment.DIRECTORY_DCIM) + "%";
            return result;
        }
        // Cloned, so a caller changing the returned array leaves the shared constant intact.
        return ACCEPTABLE_IMAGE_TYPES.clone();
    }

    @Override
    public Cursor createCursor() {
        return mContentResolver.query(mBaseUri, IMAGE_PROJECTION, whereClause(false), whereClauseArgs(false), sortOrder());
    }

    public HashMap<String, String> queryBuckets(boolean dcim) {
        // Insertion order combined with newest-first rows lists buckets by their most recent
        // picture.
        HashMap<String, String> buckets = new LinkedHashMap<>();
        Cursor cursor = mContentResolver.query(mBaseUri, PROJECTION_BUCKET, whereClause(dcim), whereClauseArgs(dcim),
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Only the first row of each bucket is kept, which is its newest; later rows
                    // of that bucket are skipped.
                    if (!buckets.containsKey(cursor.getString(0))) {
                        buckets.put(cursor.getString(0), cursor.getString(1));
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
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
        String data = cursor.getString(1);
        long dateTaken = cursor.getLong(2);
        if (dateTaken == 0) {
            // date_modified is in seconds. Multiplying by 1000 gives milliseconds like date_taken,
            // matching sortOrder.
            dateTaken = cursor.getLong(5) * 1000;
        }
        String title = cursor.getString(3);
        if (title == null || title.length() == 0) {
            title = data;
        }
        // The cursor position becomes the item's index, its place in this list's order.
        return new Image(this, mContentResolver, id, cursor.getPosition(), contentUri(id), data,
                cursor.getString(4), dateTaken, title, cursor.getInt(6), cursor.getInt(7), cursor.getInt(8));
    }
}
