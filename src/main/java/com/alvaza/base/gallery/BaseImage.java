package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Common fields of a media store row; subclasses decode the bitmaps.
 */
public abstract class BaseImage implements IImage {
    protected BaseImageList mContainer;
    protected ContentResolver mContentResolver;
    protected long mId;
    protected int mIndex;
    protected Uri mUri;
    protected String mDataPath;
    protected String mMimeType;
    protected long mDateTaken;
    protected String mTitle;

    protected BaseImage(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
                        String dataPath, String mimeType, long dateTaken, String title) {
        mContainer = container;
        mContentResolver = cr;
        mId = id;
        mIndex = index;
        mUri = uri;
        mDataPath = dataPath;
        mMimeType = mimeType;
        mDateTaken = dateTaken;
        mTitle = title;
    }

    @Override
    public Uri fullSizeImageUri() {
        return mUri;
    }

    public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels) {
        return fullSizeBitmap(minSideLength, maxNumOfPixels, true, true);
    }

    @Override
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public long getDateTaken() {
        return mDateTaken;
    }

    /**
     * A row is usable while its file is still on the storage.
     */
    @Override
    public boolean isValid() {
        return mDataPath != null && new File(mDataPath).exists();
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
