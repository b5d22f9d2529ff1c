/*
 * Holds the values one media store row gives for a picture or video, and answers the shared IImage
 * getters from them. Subclasses supply the id, the decoding and the details of each kind.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Fields and getters shared by the pictures and videos of a list.
 */
public abstract class BaseImage implements IImage {
    public BaseImageList mContainer;
    public ContentResolver mContentResolver;
    public long mId;
    public int mIndex;
    public Uri mUri;
    public String mDataPath;
    public String mMimeType;
    public long mDateTaken;
    public String mTitle;

    public BaseImage(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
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
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public long getDateTaken() {
        return mDateTaken;
    }

    @Override
    public Uri fullSizeImageUri() {
        return mUri;
    }

    public Bitmap fullSizeBitmap(int minSideLength, int maxNumberOfPixels) {
        // Asks for rotation by the stored orientation and passes false for useNative; the
        // subclass's four-argument version decides what each flag does.
        return fullSizeBitmap(minSideLength, maxNumberOfPixels, true, false);
    }

    @Override
    public boolean isValid() {
        // A null or empty path is invalid without touching the disk. Otherwise the file must exist
        // at call time, which can differ from when the query ran.
        return !TextUtils.isEmpty(mDataPath) && new File(mDataPath).exists();
    }

    @Override
    public String toString() {
        // Falls back to the path, printed as the text null when both are missing.
        return mUri != null ? mUri.toString() : String.valueOf(mDataPath);
    }
}
