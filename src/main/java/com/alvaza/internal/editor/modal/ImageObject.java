/*
 * Models a still-image clip whose source is a file path, raw image bytes or a solid colour packed
 * into a 1x1 byte image, with a default intrinsic duration when none is given. The source bytes
 * live in byte slot BYTES_INDEX_MEDIA_SOURCE_BYTES of the native object and are written to a
 * parcel after the base fields, so readFromParcel must read in that same order.
 * applyOutputRectangle fits the clip into an output size according to the layout mode and stores
 * the result as the show rectangle. For zoom animations it also stores a second rectangle scaled
 * 1.05 about the output centre, then hands over to VisualM.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.util.Arrays;

public class ImageObject extends VisualM {
    /**
     * Builds through the no-arg constructor so M's constructor has already created the native
     * object before readFromParcel writes into it.
     */
    public static final Parcelable.Creator<ImageObject> CREATOR = new Parcelable.Creator<ImageObject>() {
        public ImageObject createFromParcel(Parcel in) {
            ImageObject object = new ImageObject();
            object.readFromParcel(in);
            return object;
        }

        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };
    public static final int DEFAULT_IMAGE_DURATION = 4000;
    public Rect showRect = new Rect();

    public ImageObject() {
    }

    public ImageObject(int duration) {
        // A non-positive duration falls back to the default: 0 or -5 becomes 4000, while 2500 is
        // kept.
        setIntrinsicDuration(duration <= 0 ? DEFAULT_IMAGE_DURATION : duration);
    }

    public ImageObject(String path, int duration, int width, int height) {
        this(duration);
        setWidth(width);
        setHeight(height);
        setMediaFilePath(path);
        setAnimationType(VisualM.AnimationType.STATIC);
    }

    public ImageObject(int format, int width, int height) {
        this(format, null, width, height);
    }

    public ImageObject(int format, byte[] data, int width, int height) {
        this();
        setWidth(width);
        setHeight(height);
        setImageFormat(format, data);
    }

    /**
     * Also stamps the id with the current hash code each time the type is asked for.
     */
    public int getMediaObjectType() {
        // M's constructors call this method, so the id is already stamped when an object is built.
        setId(hashCode());
        return MO_TYPE_IMAGE;
    }

    // Little-endian bytes of the given int
    private byte[] toBytes(int v) {
        // Example: 0x11223344 yields the bytes 44 33 22 11.
        byte[] arr = new byte[4];
        arr[0] = (byte) (v & 255);
        arr[1] = (byte) ((v >> 8) & 255);
        arr[2] = (byte) ((v >> 16) & 255);
        arr[3] = (byte) ((v >> 24) & 255);
        return arr;
    }

    public float getSpeed() {
        // Speed is stored as hundredths, so a stored 150 reads back as 1.5.
        return ((float) native_getInteger(MO_INDEX_SPEED)) / 100.0f;
    }

    public boolean setSpeed(float value) {
        // Accepts 0.2 to 5.0 inclusive; NaN fails both comparisons and returns false, and 2.5 is
        // stored as 250.
        if (!(((double) value) >= 0.2d && ((double) value) <= 5.0d)) {
            return false;
        }
        native_setData(MO_INDEX_SPEED, (int) (100.0f * value));
        return true;
    }

    public ImageObject(ImageObject src) {
        // clone depends on this, and M(M) passes the source to native_setup.
        super(src);
    }

    public M clone() {
        return new ImageObject(this);
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read last because writeToParcel writes the source bytes after every base field.
        native_setData(BYTES_INDEX_MEDIA_SOURCE_BYTES, in.createByteArray());
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(native_getByteArray(BYTES_INDEX_MEDIA_SOURCE_BYTES));
    }

    public void applyOutputRectangle(int destWidth, int destHeight, EnhanceVideoEditor videoEditor) {
        boolean needCalcShowRect = false;
        // Starts with the whole output; with mode NONE the rectangle stays whole and is not passed
        // to setShowRectangle.
        this.showRect.set(0, 0, destWidth, destHeight);
        float itemAspectRatio = getClipAspectRatio();
        int mode = getLayoutMode();
        if (mode != MEDIA_LAYOUT_MODE_NONE) {
            // Ratios are compared after flooring to one decimal, so 1.777 and 1.78 both give 1.7
            // and count as equal, leaving the full output rectangle in place.
            if (floor1(itemAspectRatio) != floor1(((float) destWidth) / ((float) destHeight))) {
                if (mode != MEDIA_LAYOUT_MODE_EXPANDING) {
                    // Fit inside the output while keeping the clip's aspect ratio
                    int mnWidth = Math.round(((float) destHeight) * itemAspectRatio);
                    if (destWidth >= mnWidth) {
                        this.showRect.left = (destWidth - mnWidth) / 2;
                        this.showRect.right = this.showRect.left + mnWidth;
                        this.showRect.top = 0;
                        this.showRect.bottom = destHeight;
                    } else {
                        // Reached when the clip is wider than the output: 1080x1080 with ratio 1.5
                        // gives mnHeight 720 and y 180 to 900.
                        int mnHeight = (int) (((float) destWidth) / itemAspectRatio);
                        this.showRect.left = 0;
                        this.showRect.right = destWidth;
                        this.showRect.top = (destHeight - mnHeight) / 2;
                        this.showRect.bottom = this.showRect.top + mnHeight;
                    }
                } else {
                    getClipDstRect(itemAspectRatio, destWidth, destHeight, this.showRect);
                }
            }
            // Set whenever a layout mode is active, even when the ratios matched and the rectangle
            // is the full output.
            needCalcShowRect = true;
        }
        if (needCalcShowRect) {
            setShowRectangle(this.showRect, null);
        }
        if (getAnimationType() == VisualM.AnimationType.ZOOM_OUT) {
            RectF src = new RectF(this.showRect);
            RectF dst = new RectF();
            matrix.reset();
            // Example: a full 1920x1080 rectangle scaled about (960, 540) becomes (-48, -27, 1968,
            // 1107).
            matrix.setScale(1.05f, 1.05f, ((float) destWidth) / 2.0f, ((float) destHeight) / 2.0f);
            matrix.mapRect(dst, src);
            setShowRectangle(src, dst, destWidth, destHeight);
        } else if (getAnimationType() == VisualM.AnimationType.ZOOM_IN) {
            RectF src = new RectF(this.showRect);
            RectF dst2 = new RectF();
            matrix.reset();
            matrix.setScale(1.05f, 1.05f, ((float) destWidth) / 2.0f, ((float) destHeight) / 2.0f);
            matrix.mapRect(dst2, src);
            // The reverse of ZOOM_OUT: the enlarged rectangle is passed first and the plain one
            // second.
            setShowRectangle(dst2, src, destWidth, destHeight);
        }
        // Runs only after the show rectangles above have been stored.
        super.applyOutputRectangle(destWidth, destHeight, videoEditor);
    }

    public ImageObject setMediaSourceBytes(byte[] bytes, int width, int height) {
        // Does nothing when the bytes match, with two nulls counting as equal; otherwise it clears
        // the file path so the bytes become the source and queues rebuild op 2.
        if (!Arrays.equals(native_getByteArray(BYTES_INDEX_MEDIA_SOURCE_BYTES), bytes)) {
            setMediaFilePath(null);
            setWidth(width);
            setHeight(height);
            native_setData(BYTES_INDEX_MEDIA_SOURCE_BYTES, bytes);
            this.rebuildOpList.addOp(2L);
        }
        return this;
    }

    public ImageObject setMediaSourceColor(int color) {
        // Makes the colour a 1x1 image whose four bytes are the colour in little-endian order.
        return setMediaSourceBytes(toBytes(color), 1, 1);
    }

    public void enableRepeat(boolean repeat) {
        if (repeat) {
            // EP_FLAG_REPEAT in the flag word of the external properties marks repeat.
            appendFlag(EP_FLAG_REPEAT);
        } else {
            removeFlag(EP_FLAG_REPEAT);
        }
    }

    public boolean repeatEnabled() {
        // True only when every bit of EP_FLAG_REPEAT is set in the flag word.
        return existsFlag(EP_FLAG_REPEAT);
    }

    public void setDefaultZoomAnimation(boolean isZoomOut) {
        if (isZoomOut) {
            setAnimationType(VisualM.AnimationType.ZOOM_OUT);
        } else {
            setAnimationType(VisualM.AnimationType.ZOOM_IN);
        }
    }

    public void setIntrinsicDuration(int duration) {
        super.setIntrinsicDuration(duration);
    }
}
