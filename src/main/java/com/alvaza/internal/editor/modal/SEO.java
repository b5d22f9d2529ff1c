/*
 * Configures an image object whose picture can change over time. Each added path is tied to a time
 * through setMediaSourcePath. The sized constructor turns off layout, passes -1 to both
 * repeat-index properties and enables blending. Clip rectangles are packed into two native slots.
 * For animated objects, a missing end rectangle copies the start one.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * <strong>图片区间对象,同时支持多图片随时间切换实现</strong>
 */
public class SEO extends ImageObject {

    public SEO() {
    }

    @SuppressWarnings("WeakerAccess")
    public SEO(int loutWidth, int loutHeight) {
        setWidth(loutWidth);
        setHeight(loutHeight);
        setLayoutMode(MEDIA_LAYOUT_MODE_NONE);
        setRepeatStartIndex(-1);
        setRepeatEndIndex(-1);
        setBlendEnabled(true);
        setBlendOneMode(true);
    }

    public SEO(String path, int loutWidth, int loutHeight) {
        this(loutWidth, loutHeight);
        setMediaFilePath(path);
    }

    @Override
    public int getMediaObjectType() {
        setId(hashCode());
        return MO_TYPE_SUBTITLES_EFFECTS;
    }

    public boolean addMediaFilePath(long time, String path) {
        // Passing -1 as the index leaves the slot choice to setMediaSourcePath. The result reports
        // whether the path was accepted.
        return setMediaSourcePath(-1, time, path);
    }

    @SuppressWarnings("JavaDoc")
    public void setRepeatStartIndex(final int value0) {
        // Stored as external property 6. The constructor sets -1 here and for property 7.
        setExternalProperty(6,
                value0);
    }

    @SuppressWarnings("JavaDoc")
    public void setRepeatEndIndex(final int value1) {
        setExternalProperty(7,
                value1);
    }

    public SEO(SEO obj) {
        super(obj);
    }

    @Override
    public void setClipRectangle(Rect rectClip, Rect rectRotate) {
        // A null rectangle is written as 0. Otherwise the rectangle is packed into a long by
        // rectToLong.
        long info = rectClip != null ? rectToLong(rectClip) : 0;
        native_setData(MO_INDEX_RC_CLIP_START, info);
        // For any animation type past STATIC with a non-empty clip, a missing or empty rotate
        // rectangle becomes a copy of the clip. The start and end slots then match, instead of the
        // end being written as 0 or empty.
        if (getAnimationType().ordinal() > VisualM.AnimationType.STATIC.ordinal() && rectClip != null
                && !rectClip.isEmpty()) {
            if ((rectRotate == null || rectRotate.isEmpty())) {
                rectRotate = new Rect(rectClip);
            }
        }
        info = rectRotate != null ? rectToLong(rectRotate) : 0;
        native_setData(MO_INDEX_RC_CLIP_END, info);
        // Queues op 1 so the native side picks up both slots on the next rebuild.
        rebuildOpList.addOp(1L);
    }

    @Override
    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        return super.setTimelineRange(timelineFrom, timelineTo);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<SEO> CREATOR = new Parcelable.Creator<SEO>() {
        public SEO createFromParcel(Parcel in) {
            // Uses the no-argument constructor, so the size, layout and blend defaults of the
            // sized constructor do not apply. All of that state comes from the parcel.
            SEO seo = new SEO();
            seo.readFromParcel(in);
            return seo;
        }

        public SEO[] newArray(int size) {
            return new SEO[size];
        }
    };
}
