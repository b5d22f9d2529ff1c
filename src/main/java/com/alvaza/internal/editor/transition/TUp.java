/*
 * Slides two layers vertically with no clip handling. The incoming layer's resting rectangle is
 * paired with a copy raised by the frame height minus its own top. The outgoing layer's start
 * rectangle is paired with a copy lowered by that same amount. The incoming top value, read first
 * in onApply, sets the offset for both layers.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;

/**
 * @hide 转场-向上转场类
 */
public class TUp extends T {
    private TUp() {
    }

    /**
     * 构造函数
     *
     * @param inVisual 输入OverLayer 1必须, 不可以为空
     * @param inImage  输入OverLayer 2必须, 不可以为空
     */
    public TUp(VisualM inVisual, VisualM inImage) {
        this(inVisual, inImage, 0);
    }

    public TUp(VisualM inVisual, VisualM inImage, int nTime) {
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
        m_nTransitionTime = Math.max(15, nTime);
    }

    @Override
    public T clone(VisualM visual1, VisualM visual2) {
        return new TUp(visual1, visual2, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor enhanceVideoEditor) {
        VisualM visualObject, visualObjectBack;
        visualObject = getOverlapIn();
        visualObject.setAnimationType(VisualM.AnimationType.MOVE, interpolation);

        visualObjectBack = getOverlapIn(true);
        Rect rect = visualObjectBack.getShowRectangleEnd();
        if (rect.isEmpty()) {
            rect = visualObjectBack.getShowRectangleStart();
            if (rect.isEmpty()) {
                // This full-size fallback uses the backing object's own width and height, not the
                // frame size used in the outgoing branch.
                rect.set(0, 0, visualObjectBack.getWidth(), visualObjectBack.getHeight());
            }
        }

        int nStartY = rect.top;
        Rect startRect = new Rect(rect);
        // With height 720 and top 40 the offset is -680, so the start copy's top becomes -640.
        startRect.offset(0, -getHeight() + nStartY);
        visualObject.setShowRectangle(rect, startRect);

        visualObject = getOverlapOut();
        visualObject.setAnimationType(VisualM.AnimationType.MOVE, interpolation);

        visualObjectBack = getOverlapOut(true);
        rect = visualObjectBack.getShowRectangleStart();
        if (rect.isEmpty()) {
            startRect = new Rect(0, 0, getWidth(), getHeight());
            // A new copy keeps startRect independent, so only rect moves below.
            rect = new Rect(startRect);
        } else {
            startRect = new Rect(rect);
        }
        // With the same numbers, an empty start rectangle (0,0,w,720) becomes (0,680,w,1400).
        rect.offset(0, getHeight() - nStartY);
        visualObject.setShowRectangle(rect, startRect);


        return true;
    }

    public static final Parcelable.Creator<TUp> CREATOR = new Parcelable.Creator<TUp>() {

        @Override
        public TUp createFromParcel(Parcel source) {
            TUp work = new TUp();
            work.readFromParcel(source);
            return work;
        }

        @Override
        public TUp[] newArray(int size) {
            return new TUp[size];
        }
    };
}
