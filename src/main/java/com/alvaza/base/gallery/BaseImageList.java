/*
 * Wraps one media store query held open as a cursor. The constructor calls the subclass's
 * createCursor, and getImageAt moves the cursor to a row and lets the subclass build an item from
 * it. Counts and lookups give zero or null once the cursor is missing or closed, and close
 * releases it.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * A media store query kept open as a cursor; items are built from its rows on demand.
 */
public abstract class BaseImageList implements IImageList {
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    public static final String[] PROJECTION_BUCKET = {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    public ContentResolver mContentResolver;
    public Uri mBaseUri;
    public int mSort;
    public String mBucketId;
    public boolean mUseBitmapManager;
    public Cursor mCursor;

    public BaseImageList(ContentResolver cr, Uri uri, int sort, String bucketId, boolean useBitmapManager) {
        mContentResolver = cr;
        mBaseUri = uri;
        mSort = sort;
        mBucketId = bucketId;
        mUseBitmapManager = useBitmapManager;
        // createCursor runs here, before any subclass constructor body, so it may rely only on the
        // fields assigned above.
        mCursor = createCursor();
    }

    public abstract Cursor createCursor();

    public abstract long getImageId(Cursor cursor);

    public abstract BaseImage loadImageFromCursor(Cursor cursor);

    public abstract HashMap<String, String> getDCIMBucketIds();

    /**
     * Newest first (or oldest first), rows without a date by their modification time.
     */
    public String sortOrder() {
        String ascending = mSort == SORT_ASCENDING ? " ASC" : " DESC";
        // A row with date_taken 0 and date_modified 5 (seconds) sorts as 5000, on the same
        // millisecond scale as date_taken. The id breaks ties in the same direction.
        return "case ifnull(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ",0) when 0 then "
                + MediaStore.Images.ImageColumns.DATE_MODIFIED + "*1000 else "
                + MediaStore.Images.ImageColumns.DATE_TAKEN + " end" + ascending
                + ", " + MediaStore.Images.ImageColumns._ID + ascending;
    }

    public Uri contentUri(long id) {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    @Override
    public int getCount() {
        return mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public IImage getImageAt(int i) {
        // moveToPosition returns false for an index outside the rows, so such an index gives null
        // rather than an exception.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(i)) {
            return null;
        }
        return loadImageFromCursor(mCursor);
    }

    @Override
    public void close() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }
}
