package com.alvaza.base.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

/**
 * One picture or video of the device's media store.
 */
public interface IImage {

    long getId();

    String getDataPath();

    String getTitle();

    String getMimeType();

    long getDateTaken();

    Uri fullSizeImageUri();

    /**
     * minSideLength and maxNumOfPixels bound the decoded size; rotateAsNeeded applies the stored
     * orientation.
     */
    Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels, boolean rotateAsNeeded, boolean useNative);

    Bitmap thumbBitmap(boolean rotateAsNeeded);

    Bitmap miniThumbBitmap();

    InputStream fullSizeImageData();

    boolean rotateImageBy(int degrees);

    boolean isDrm();

    boolean isReadonly();

    int getWidth();

    int getHeight();

    /**
     * True while the file the store points at is still there.
     */
    boolean isValid();
}
