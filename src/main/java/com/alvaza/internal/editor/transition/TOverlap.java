/*
 * Builds a cross transition between two layers that both stay in place while their fades run over
 * each layer's full duration. onApply anchors each layer to a show rectangle taken from its
 * backing object, falling back to the full frame. The incoming layer gets a fade of (0, duration)
 * and the outgoing layer gets (duration, 0). Construction, cloning and the Parcel creator follow
 * the shared transition pattern.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;

/**
 * @hide 交叉转场类，支持两个VisualM对象的交叉转场效果
 */
public class TOverlap extends T {

    private TOverlap() {
    }

    /**
     * 构造函数
     *
     * @param inVisual 输入OverLayer 1必须, 不可以为空
     * @param inImage  输入OverLayer 2必须, 不可以为空
     */
    public TOverlap(VisualM inVisual, VisualM inImage) {
        this(inVisual, inImage, 0);
    }

    public TOverlap(VisualM inVisual, VisualM inImage, int nTime) {
        super(inVisual, inImage);
        setTransitionTime(nTime);
        createOverlapObjects(inVisual, inImage);
        setTransitionInputObjectsStatus(inVisual, inImage);
    }

    /**
     * 设置该转场持续时间
     *
     * @param nTime 该转场的持续时间, 最小值为15
     */
    @Override
    public void setTransitionTime(int nTime) {
        // Durations below 15 are raised to 15, so the default 0 becomes 15.
        m_nTransitionTime = Math.max(15, nTime);
    }

    @Override
    public T clone(VisualM visual1, VisualM visual2) {
        return new TOverlap(visual1, visual2, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor enhanceVideoEditor) {

        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE);

        Rect showR;
        showR = getOverlapIn(true).getShowRectangleEnd();

        // The end rectangle is preferred, then the start rectangle, then the full frame.
        if (showR.isEmpty()) {
            showR = getOverlapIn(true).getShowRectangleStart();
        }
        if (showR.isEmpty()) {
            showR.set(0, 0, getWidth(), getHeight());
        }
        // Fade arguments are mirrored between the layers: here the second argument carries the
        // full duration, while on the outgoing layer the first one does.
        getOverlapIn().setFadeInOut(0, getOverlapIn().getDuration());
        getOverlapIn().setShowRectangle(showR, null, getWidth(), getHeight());
        // 后置对象进行设置
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE);

        // The outgoing layer only checks its start rectangle, with no end-rectangle fallback.
        showR = getOverlapOut(true).getShowRectangleStart();
        if (showR.isEmpty()) {
            showR.set(0, 0, getWidth(), getHeight());
        }
        getOverlapOut().setShowRectangle(showR, null, getWidth(), getHeight());
        getOverlapOut().setFadeInOut(getOverlapOut().getDuration(), 0);
        return true;
    }

    public static final Parcelable.Creator<TOverlap> CREATOR = new Parcelable.Creator<TOverlap>() {

        @Override
        public TOverlap createFromParcel(Parcel source) {
            // The private constructor skips the duration clamp and overlap setup of the public
            // constructors, so all state comes from readFromParcel.
            TOverlap work = new TOverlap();
            work.readFromParcel(source);
            return work;
        }

        @Override
        public TOverlap[] newArray(int size) {
            return new TOverlap[size];
        }
    };


}
