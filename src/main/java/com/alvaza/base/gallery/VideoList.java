/*
 * Queries the MediaStore video table through the inherited content resolver and base URI, and
 * turns each row into a VideoObject. The list filters by its bucket id, by nothing, or by DCIM
 * paths through whereClause. On Jelly Bean and later the wider projection is used, so width and
 * height can be read. queryBuckets runs the same filter to build an ordered map of bucket key to
 * name. The row reader depends on the INDEX constants matching the column order of both
 * projections.
 */
package com.alvaza.base.gallery;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.CoreUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

@TargetApi(16)
public class VideoList extends BaseImageList {

    public VideoList(ContentResolver cr, Uri uri, int sort, String bucketId, boolean useBitmapManager) {
        super(cr, uri, sort, bucketId, useBitmapManager);
    }

    @Override
    public Cursor createCursor() {
        // Passes false, so a list without a bucket id gets every video row; whereClauseArgs is
        // null because whereClause writes its values inline.
        return mContentResolver.query(mBaseUri, CoreUtils.hasJellyBean() ? VIDEO_PROJECTION_JELLY_BEAN : VIDEO_PROJECTION, whereClause(false), whereClauseArgs(), sortOrder());
    }

    private HashMap<String, String> queryBuckets(boolean dcim) {

        final Cursor cursor;
        // Both branches sort newest first, so the map's insertion order puts the bucket with the
        // latest video first.
        if (Build.VERSION.SDK_INT < 29) {
            // Before API 29 the selection is used to inject a "GROUP BY 1,(2)" clause into the query
            cursor = mContentResolver.query(mBaseUri, PROJECTION_BUCKET, whereClause(dcim) + ") GROUP BY 1,(2", whereClauseArgs(), "MAX(datetaken) DESC");
        } else {
            // Without grouping there is one row per video; a repeated key overwrites its value but
            // keeps its first, newest position in the LinkedHashMap.
            cursor = mContentResolver.query(mBaseUri, PROJECTION_BUCKET, whereClause(dcim), whereClauseArgs(), "datetaken DESC");
        }
        try {
            // Column 0 becomes the key and column 1 the value, and the cursor order survives
            // behind the HashMap return type.
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            while (cursor.moveToNext()) {
                hashMap.put(cursor.getString(0), cursor.getString(1));
            }
            return hashMap;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public HashMap<String, String> getBucketIds() {
        return queryBuckets(false);
    }

    @Override
    public HashMap<String, String> getDCIMBucketIds() {
        // Only buckets whose file paths match the DCIM patterns, unless a bucket id is set, in
        // which case only that bucket.
        return queryBuckets(true);
    }

    @Override
    public long getImageId(Cursor cursor) {
        return cursor.getLong(INDEX_ID);
    }

    @Override
    public BaseImage loadImageFromCursor(Cursor cursor) {
        long id = cursor.getLong(INDEX_ID);
        return loadImageFromCursor(this, mContentResolver, contentUri(id), cursor);
    }

    public static IVideo loadVideoFromUri(ContentResolver contentResolver, Uri uri) {
        // Returns null when there is no cursor or no row. The container is null because the item
        // belongs to no list.
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, uri,
                CoreUtils.hasJellyBean() ? VIDEO_PROJECTION_JELLY_BEAN : VIDEO_PROJECTION);
        IVideo image = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                image = (IVideo) loadImageFromCursor(null, contentResolver, uri, cursor);
            }
            cursor.close();
        }
        return image;
    }

    /**
     * Reads the row the cursor is already on, and the row position becomes the item's index; a
     * closed cursor gives null.
     */
    public static BaseImage loadImageFromCursor(BaseImageList container, ContentResolver cr,
                                                Uri uri, Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }
        long id = cursor.getLong(INDEX_ID);
        String data = cursor.getString(INDEX_DATA);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
        // Falls back to the modification time, which MediaStore keeps in seconds, scaled to
        // milliseconds: 1500000000 becomes 1500000000000.
        if (dateTaken == 0)
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;

        String title = cursor.getString(INDEX_TITLE);
        String mimeType = cursor.getString(INDEX_MIME_TYPE);
        if (title == null || title.length() == 0) {
            title = data;
        }
        long duration = cursor.getLong(INDEX_DURATION);
        String artist = cursor.getString(INDEX_ARTIST);
        int mWidth = 0, mHeight = 0;
        // Columns 15 and 16 exist only in the Jelly Bean projection; older devices keep 0 for
        // both.
        if (CoreUtils.hasJellyBean()) {
            mWidth = cursor.getInt(INDEX_WIDTH);
            mHeight = cursor.getInt(INDEX_HEIGHT);
        }
        String tags = cursor.getString(INDEX_TAGS);
        double latitude = cursor.getDouble(INDEX_LATITUDE);
        double longitude = cursor.getDouble(INDEX_LONGITUDE);
        String resolution = cursor.getString(INDEX_RESOLUTION);
        String bucketName = cursor.getString(INDEX_BUCKET_DISPLAY_NAME);
        long size = cursor.getLong(INDEX_SIZE);
        // The tags column fills the location argument, and the bitmap-manager flag is always true
        // here.
        return new VideoObject(container, cr, id, cursor.getPosition(), uri, data,
                mimeType, dateTaken, title, duration, artist, tags, latitude, longitude, bucketName, resolution, size, true, mWidth, mHeight);
    }

    /**
     * With a bucket id such as abc this yields bucket_id = 'abc' and ignores dcim. Without one,
     * "1" matches every row, while dcim matches paths that start with ImageManager's DCIM location
     * or contain the DCIM directory name.
     */
    public String whereClause(boolean dcim) {
        if (mBucketId != null) {
            return MediaStore.Video.VideoColumns.BUCKET_ID + " = '" + mBucketId + "'";
        } else {
            if (!dcim) return "1";

            return MediaStore.Video.VideoColumns.DATA + " like '" + ImageManager.generateDCIM() + "%' OR  " + MediaStore.Video.VideoColumns.DATA + " like '%" + (TextUtils.isEmpty(Environment.DIRECTORY_DCIM) ? "DCIM" : Environment.DIRECTORY_DCIM) + "%'";
        }
    }

    public String[] whereClauseArgs() {
        return null;
    }

    /**
     * The INDEX constants address these positions; column 4 is fetched but never read.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,    //4
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,       //6
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.TAGS,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE
    };

    /**
     * Indexes 0 to 14 fit both projections because the Jelly Bean one repeats the same first
     * fifteen columns.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_DATA = 1;
    private static final int INDEX_DATE_TAKEN = 2;
    private static final int INDEX_TITLE = 3;
    private static final int INDEX_MIME_TYPE = 5;
    private static final int INDEX_DATE_MODIFIED = 6;
    private static final int INDEX_DURATION = 7;
    private static final int INDEX_ARTIST = 8;
    private static final int INDEX_TAGS = 9;
    private static final int INDEX_LATITUDE = 10;
    private static final int INDEX_LONGITUDE = 11;
    private static final int INDEX_BUCKET_DISPLAY_NAME = 12;
    private static final int INDEX_RESOLUTION = 13;
    private static final int INDEX_SIZE = 14;

    public static final String[] VIDEO_PROJECTION_JELLY_BEAN = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.TAGS,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
    };

    private static final int INDEX_WIDTH = 15;
    private static final int INDEX_HEIGHT = 16;

}
