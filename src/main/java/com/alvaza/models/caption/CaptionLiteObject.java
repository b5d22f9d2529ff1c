/*
 * Describes one caption image layer: its id, PNG path, timeline start and end, display rectangle,
 * animation and mask flag, plus an untyped engine object bound at runtime. Setters return this so
 * calls can be chained. clone copies the data into an unbound object, and moveToDraft builds on
 * clone to relocate the PNG. Parcelling writes and reads id, path, times, rectangle, animation and
 * flag in one order; the bound object is neither parcelled nor cloned.
 */
package com.alvaza.models.caption;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

/**
 * A rendered caption layer: a PNG shown over a timeline range (seconds) in a rectangle
 * (normalised to the video), with its animation. The engine object showing it is bound to it.
 */
public class CaptionLiteObject implements Parcelable {
    public String id;
    public String path;
    public float timelineStart;
    public float timelineEnd;
    /**
     * Created up front so setShowRectangle can copy into it rather than keep the caller's rect.
     */
    public RectF showRectF = new RectF();
    public CaptionAnimation animation;
    public boolean appliedByMask;
    /**
     * Opaque handle; this class only stores and returns it.
     */
    public Object bindInternalObject;

    public CaptionLiteObject(String id, String path) {
        this.id = id;
        this.path = path;
    }

    protected CaptionLiteObject(Parcel in) {
        id = in.readString();
        path = in.readString();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        animation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        appliedByMask = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isAppliedByMask() {
        return appliedByMask;
    }

    public void bindInternalObject(Object object) {
        bindInternalObject = object;
    }

    public Object getBindInternalObject() {
        return bindInternalObject;
    }

    public CaptionLiteObject setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public CaptionLiteObject setAnimation(CaptionAnimation animation) {
        this.animation = animation;
        return this;
    }

    public CaptionLiteObject setShowRectangle(RectF rect) {
        // Copies the coordinates, so later changes to rect do not move the caption.
        showRectF.set(rect);
        return this;
    }

    public CaptionLiteObject setShowRectF(RectF rect) {
        return setShowRectangle(rect);
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * A copy whose PNG is copied into the draft folder dir.
     */
    public CaptionLiteObject moveToDraft(String dir) {
        CaptionLiteObject copy = clone();
        File target = new File(dir, new File(path).getName());
        // Copies only when the target differs from the current path and the source exists;
        // otherwise the copy keeps the old path. Example: path cache/cap.png with dir draft gives
        // draft/cap.png as an absolute path.
        if (!target.getAbsolutePath().equals(path) && FileUtils.isExist(path)) {
            FileUtils.syncCopyFile(new File(path), target, null);
            copy.path = target.getAbsolutePath();
        }
        return copy;
    }

    @Override
    public CaptionLiteObject clone() {
        CaptionLiteObject copy = new CaptionLiteObject(id, path);
        copy.timelineStart = timelineStart;
        copy.timelineEnd = timelineEnd;
        // A new rect lets the copy's rectangle change independently; animation is shared by
        // reference.
        copy.showRectF = new RectF(showRectF);
        copy.animation = animation;
        copy.appliedByMask = appliedByMask;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(animation, flags);
        // The boolean is stored as one byte and read back as nonzero.
        dest.writeByte((byte) (appliedByMask ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel in) {
            return new CaptionLiteObject(in);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };
}
