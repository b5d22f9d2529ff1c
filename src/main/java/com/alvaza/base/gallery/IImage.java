package com.alvaza.base.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

/**
 * One photo or video of the device's media store.
 */
public interface IImage {

    long getId();

    Uri fullSizeImageUri();

    String getDataPath();

    long getDateTaken();

    boolean isValid();

    Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels, boolean orientationInDegrees, boolean supportRotation);

    Bitmap thumbBitmap(boolean rotateAsNeeded);

    Bitmap miniThumbBitmap();

    InputStream fullSizeImageData();

    boolean rotateImageBy(int degrees);

    boolean isDrm();

    boolean isReadonly();

    int getWidth();

    int getHeight();
}
