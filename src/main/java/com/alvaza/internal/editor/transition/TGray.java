/*
 * Builds a two-layer transition in which the outgoing layer is given a gray media file while both
 * layers keep still rectangles. The public constructors reject an empty path, clamp the duration,
 * create the overlap layers and then store the path. onApply later configures those layers from
 * their backing objects. The Parcel methods carry the path after the base state.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;

import java.security.InvalidParameterException;

/**
 * @hide 转渐变转场
 */
public class TGray extends T {
    /**
     * Path handed to the outgoing layer in onApply. The public constructors require it non-empty,
     * but the private constructor leaves it unset until readFromParcel fills it.
     */
    public String grayFilePath;

    private TGray() {
    }

    /**
     * 构造函数
     *
     * @param inVisual 输入OverLayer 1必须, 不可以为空
     * @param inImage  输入OverLayer 2必须, 不可以为空
     * @param outFile  该转场的渐变效果视频
     */
    public TGray(VisualM inVisual, VisualM inImage, String outFile) {
        this(inVisual, inImage, outFile, 0);
    }

    public TGray(VisualM inVisual, VisualM inImage, String outFile, int nTime) {
        super(inVisual, inImage);
        // A null or empty path is rejected here, so any publicly constructed instance holds a
        // path.
        if (TextUtils.isEmpty(outFile))
            throw new InvalidParameterException("gray file path is null");
        setTransitionTime(nTime);
        createOverlapObjects(inVisual, inImage);
        setTransitionInputObjectsStatus(inVisual, inImage);
        grayFilePath = outFile;
    }

    /**
     * 设置该转场持续时间
     *
     * @param nTime 该转场的持续时间, 最小值为15
     */
    @Override
    public void setTransitionTime(int nTime) {
        // Durations below 15 are raised to 15; for example, 0 from the three-argument constructor
        // becomes 15.
        m_nTransitionTime = Math.max(15, nTime);
    }

    @Override
    public T clone(VisualM visual1, VisualM visual2) {
        return new TGray(visual1, visual2, grayFilePath, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor enhanceVideoEditor) {
        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE);
        Rect showR;
        // The resting rectangle falls back from the end rectangle to the start rectangle and then
        // to the full output frame, so an unset layer fills the frame.
        showR = getOverlapIn(true).getShowRectangleEnd();

        if (showR.isEmpty()) {
            showR = getOverlapIn(true).getShowRectangleStart();
        }
        if (showR.isEmpty()) {
            showR.set(0, 0, getWidth(), getHeight());
        }
        // Fade lengths are zero on both layers, so besides placement the only effect set here is
        // the gray media path on the outgoing layer.
        getOverlapIn().setFadeInOut(0, 0);
        getOverlapIn().setShowRectangle(showR, null, getWidth(), getHeight());
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE);


        getOverlapOut().setGrayMediaFilePath(grayFilePath, 0, 0, null);
        showR = getOverlapOut(true).getShowRectangleStart();
        if (showR.isEmpty()) {
            showR.set(0, 0, getWidth(), getHeight());
        }
        getOverlapOut().setShowRectangle(showR, null, getWidth(), getHeight());
        getOverlapOut().setFadeInOut(0, 0);
        return true;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Must mirror writeToParcel: base state first, then the path string.
        grayFilePath = source.readString();
    }

    public static final Parcelable.Creator<TGray> CREATOR = new Parcelable.Creator<TGray>() {

        @Override
        public TGray createFromParcel(Parcel source) {
            TGray work = new TGray();
            work.readFromParcel(source);
            return work;
        }

        @Override
        public TGray[] newArray(int size) {
            return new TGray[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(grayFilePath);
    }
}
