/*
 * Represents one picture row and decodes it from its file path. fullSizeBitmap samples the file
 * down and turns it by the stored orientation, and thumbBitmap is that call with fixed limits.
 * miniThumbBitmap goes through the shared BitmapManager. Width, height and rotation are the values
 * the list read from the store, not measured from the file.
 */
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
 * A picture of the media store.
 */
public class Image extends BaseImage {
    public int rotation;
    public int width, height;

    public Image(BaseImageList container, ContentResolver cr, long id, int index, Uri uri, String dataPath,
                 String mimeType, long dateTaken, String title, int rotation, int width, int height) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Decodes the file at the largest power-of-two sample that keeps it within maxNumOfPixels.
     */
    @Override
    public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels, boolean rotateAsNeeded, boolean useNative) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mDataPath, options);
        int sample = 1;
        // A limit of zero or less skips sampling and decodes at full size.
        if (maxNumOfPixels > 0) {
            // Doubles while the sampled area still exceeds the limit and the short side would
            // still reach minSideLength. The long cast keeps the product from overflowing int.
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumOfPixels
                    && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSideLength) {
                sample *= 2;
            }
        }
        // The same options object is reused, so the bounds-only flag must be cleared or no pixels
        // come back.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mDataPath, options);
        if (bitmap != null && rotateAsNeeded && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            // A 90 or 270 orientation swaps the width and height of the returned bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @Override
    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
        // A 4000x3000 photo stops at sample 8, where 500x375 = 187500 pixels fits within 196608.
        return fullSizeBitmap(320, 196608, rotateAsNeeded, false);
    }

    @Override
    public Bitmap miniThumbBitmap() {
        try {
            return BitmapManager.instance().getThumbnail(mDataPath, mContentResolver, mId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null, false);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public InputStream fullSizeImageData() {
        try {
            // Reads through the content URI, not the path. A missing entry throws
            // FileNotFoundException, an IOException, so the method returns null.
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
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
