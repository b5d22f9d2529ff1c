/*
 * Holds one video's MediaStore metadata on top of the BaseImage fields, and answers the IVideo
 * queries from those stored values. Bitmaps come from the file path through ThumbnailUtils or,
 * when useBitmapManager is set, from BitmapManager's thumbnail lookup. Identity is the full-size
 * URI, so equals and hashCode agree for objects built from the same content.
 */
package com.alvaza.base.gallery;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class VideoObject extends BaseImage implements IVideo {
    public boolean useBitmapManager;
    public long duration;
    public String author;
    public boolean rdVideo;
    public String location;
    public double latitude;
    public double longitude;
    public String resolution;
    public long fileSize;
    public int width, height;

    public VideoObject(BaseImageList container, ContentResolver cr, long id,
                       int index, Uri uri, String dataPath, String mimeType, long dateTaken,
                       String title, long duration, String author, String location,
                       double latitude, double longitude, String bucketName, String resolution, long fileSize, boolean useBitmapManager, int width, int height) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
        this.useBitmapManager = useBitmapManager;
        this.duration = duration;
        this.author = author;
        this.latitude = latitude;
        this.longitude = longitude;

        this.location = location;
        // A null bucket name counts as no match; otherwise the flag is set only when the name
        // contains the literal 17rd, as in Clips17rd.
        if (bucketName != null)
            this.rdVideo = bucketName.contains("17rd");
        else
            this.rdVideo = false;
        this.resolution = resolution;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof VideoObject)) {
            return false;
        }
        // Compares only full-size URIs, so objects for the same content are equal whatever their
        // other fields hold.
        return fullSizeImageUri().equals(((VideoObject) object).fullSizeImageUri());
    }

    @Override
    public int hashCode() {
        // Hashes the URI's string form, which keeps it in step with the URI comparison in equals.
        return fullSizeImageUri().toString().hashCode();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels, boolean orientationInDegrees, boolean supportRotation) {
        // Ignores all four arguments and returns the MINI_KIND thumbnail decoded from the file,
        // which is null if decoding fails.
        return ThumbnailUtils.createVideoThumbnail(mDataPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
        // The rotate flag is not used; 196608 pixels is 512 by 384.
        return fullSizeBitmap(320, 196608);
    }

    @Override
    public Bitmap miniThumbBitmap() {
        // Any Throwable, out-of-memory errors included, ends in null, so callers must handle a
        // missing thumbnail.
        try {
            return !useBitmapManager ? ThumbnailUtils.createVideoThumbnail(mDataPath, MediaStore.Video.Thumbnails.MINI_KIND)
                    : BitmapManager.instance().getThumbnail(mDataPath, mContentResolver, mId, MediaStore.Video.Thumbnails.MINI_KIND, null, true);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public InputStream fullSizeImageData() {
        try {
            // An open failure gives null rather than an exception.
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
    public boolean isRdVideo() {
        return rdVideo;
    }

    @Override
    public boolean isDrm() {
        return false;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public double getLatitudeLocation() {
        return latitude;
    }

    @Override
    public double getLongitudeLocation() {
        return longitude;
    }

    @Override
    public String getResolution() {
        return resolution;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public long getFileSize() {
        return fileSize;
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
