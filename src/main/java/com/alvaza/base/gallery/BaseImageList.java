package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * A media store query held open as a cursor; rows become {@link BaseImage}s on demand.
 */
public abstract class BaseImageList implements IImageList {
    protected static final String[] PROJECTION_BUCKET = {
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    protected ContentResolver mContentResolver;
    protected Uri mBaseUri;
    protected int mSort;
    protected String mBucketId;
    protected boolean mUseBitmapManager;
    protected Cursor mCursor;
    private final HashMap<Integer, BaseImage> mCache = new HashMap<Integer, BaseImage>();

    public BaseImageList(ContentResolver cr, Uri uri, int sort, String bucketId, boolean useBitmapManager) {
        mContentResolver = cr;
        mBaseUri = uri;
        mSort = sort;
        mBucketId = bucketId;
        mUseBitmapManager = useBitmapManager;
    }

    public abstract Cursor createCursor();

    public abstract long getImageId(Cursor cursor);

    public abstract BaseImage loadImageFromCursor(Cursor cursor);

    public abstract HashMap<String, String> getDCIMBucketIds();

    protected String sortOrder() {
        String order = mSort == ImageManager.SORT_ASCENDING ? " ASC" : " DESC";
        return MediaStore.MediaColumns.DATE_TAKEN + order + ", " + MediaStore.MediaColumns._ID + order;
    }

    public Uri contentUri(long id) {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    private Cursor getCursor() {
        synchronized (this) {
            if (mCursor == null) {
                mCursor = createCursor();
            }
            return mCursor;
        }
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public IImage getImageAt(int index) {
        BaseImage image = mCache.get(index);
        if (image == null) {
            Cursor cursor = getCursor();
            if (cursor == null) {
                return null;
            }
            synchronized (this) {
                image = cursor.moveToPosition(index) ? loadImageFromCursor(cursor) : null;
            }
            if (image != null) {
                mCache.put(index, image);
            }
        }
        return image;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
        mCache.clear();
    }
}
