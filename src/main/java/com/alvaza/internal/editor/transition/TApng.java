/*
 * Builds a transition in which the outgoing overlap plays an APNG animation file while the
 * incoming overlap is held still in place. The constructor checks the file path, clamps the
 * duration, creates the two overlap objects from the given clips and marks the inputs, in that
 * order. onApply then sizes both overlaps to the output frame. The path is kept in a public field
 * that clone reuses and that the Parcel methods handle after the base-class fields.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.VisualM;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * 转场 - apng转场
 */
public class TApng extends com.alvaza.internal.editor.modal.T {

    /**
     * Restores through the private no-argument constructor, so the file-existence check in the
     * public constructor is not run for parcelled objects.
     */
    public static final Parcelable.Creator<TApng> CREATOR = new Parcelable.Creator<TApng>() {
        @Override
        public TApng createFromParcel(final Parcel source) {
            TApng result = new TApng();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public TApng[] newArray(final int size) {
            return new TApng[size];
        }

    };
    /**
     * Apng资源路径
     */
    public String apngPath;

    private TApng() {
    }

    /**
     * Apng转场
     *
     * @param fromObject 从...转场  (注意：请使用采用复制的VisualM对象)
     * @param toObject   转场到  (注意：请使用采用复制的VisualM对象)
     * @param apngPath   Apng素材绝对路径
     */
    public TApng(final VisualM fromObject, final VisualM toObject,
                 final String apngPath) {
        // A duration of 0 is passed on here, and setTransitionTime raises it to the 15 ms floor.
        this(fromObject, toObject, apngPath, 0);
    }

    /**
     * Apng转场
     *
     * @param fromObject 从...转场  (注意：请使用采用复制的VisualM对象)
     * @param toObject   转场到  (注意：请使用采用复制的VisualM对象)
     * @param apngPath   Apng素材绝对路径
     * @param duration   在此过渡过程中动画效果所发生的时间 单位（ms)
     */
    public TApng(final VisualM fromObject, final VisualM toObject,
                 final String apngPath, final int duration) {
        super(fromObject, toObject);

        // Runs after the base constructor but before any overlap is created, so an empty or
        // missing path aborts construction with InvalidParameterException.
        if (TextUtils.isEmpty(apngPath) || !(new File(apngPath)).exists())
            throw new InvalidParameterException(
                    "Apng file path is null or not exists!");

        setTransitionTime(duration);

        createOverlapObjects(fromObject, toObject);

        setTransitionInputObjectsStatus(fromObject, toObject);

        this.apngPath = apngPath;

    }

    @Override
    public void setTransitionTime(int millisecTime) {
        // Clamps to at least 15 ms; for example 0 becomes 15 and 400 stays 400.
        m_nTransitionTime = Math.max(millisecTime, 15);
    }

    @Override
    public com.alvaza.internal.editor.modal.T clone(VisualM from, VisualM to) {
        return new TApng(from, to, apngPath, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor ve) {

        getOverlapIn().setAnimationType(VisualM.AnimationType.STATIC);
        // Falls back from the end rectangle to the start rectangle, then to the whole output
        // frame, so the incoming overlap always gets a non-empty area.
        Rect rect = getOverlapIn(true).getShowRectangleEnd();
        if (rect.isEmpty())
            rect = getOverlapIn(true).getShowRectangleStart();
        if (rect.isEmpty())
            rect.set(0, 0, getWidth(), getHeight());

        getOverlapIn().setFadeInOut(0, 0);

        getOverlapIn().setShowRectangle(rect, null, getWidth(), getHeight());

		/* Overlap Out */
        getOverlapOut().setAnimationType(VisualM.AnimationType.STATIC);
        // Only the outgoing overlap receives the APNG file, and both overlaps have their fades set
        // to zero.
        getOverlapOut().setAPNGMediaFilePath(apngPath);
        rect = getOverlapOut(true).getShowRectangleStart();
        if (rect.isEmpty())
            rect.set(0, 0, getWidth(), getHeight());
        getOverlapOut().setShowRectangle(rect, null, getWidth(), getHeight());

        getOverlapOut().setFadeInOut(0, 0);
        return true;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Must mirror writeToParcel: base fields first, then the path string.
        apngPath = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(apngPath);
    }
}
