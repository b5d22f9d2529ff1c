package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * A photo of the media store.
 */
public class Image extends BaseImage {
    private final int mRotation;
    private final int mWidth, mHeight;
    private final boolean mUseBitmapManager;

    public Image(BaseImageList container, ContentResolver cr, long id, int index, Uri uri, String dataPath,
                 String mimeType, long dateTaken, String title, int rotation, int width, int height, boolean useBitmapManager) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
        mRotation = rotation;
        mWidth = width;
        mHeight = height;
        mUseBitmapManager = useBitmapManager;
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Decodes the file at the largest power-of-two reduction that keeps both limits.
     */
    @Override
    public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels, boolean orientationInDegrees, boolean supportRotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (mWidth > 0 && mHeight > 0) {
            while ((long) (mWidth / options.inSampleSize) * (mHeight / options.inSampleSize) > maxNumOfPixels
                    && Math.min(mWidth, mHeight) / (options.inSampleSize * 2) >= minSideLength) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mDataPath, options);
        if (bitmap != null && supportRotation && mRotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(mRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    @Override
    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
        return fullSizeBitmap(320, 196608, true, rotateAsNeeded);
    }

    @Override
    public Bitmap miniThumbBitmap() {
        try {
            return mUseBitmapManager ? BitmapManager.instance().getThumbnail(mDataPath, mContentResolver, mId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null, false) : thumbBitmap(true);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public InputStream fullSizeImageData() {
        try {
            return mContentResolver.openInputStream(fullSizeImageUri());
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public boolean rotateImageBy(int degrees) {
        return false;
    }

    @Override
    public boolean isDrm() {
        return false;
    }

    @Override
    public boolean isReadonly() {
        return false;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
