/*
 * Slides two layers horizontally. The incoming layer's resting rectangle is paired with a copy
 * shifted one frame width left, and the outgoing layer's start rectangle with a copy shifted one
 * frame width right. When a layer uses expanding layout, has no clip and covers the frame, onApply
 * first computes a clip. For the incoming layer it then measures the horizontal overhang of the
 * clipped result, and both shifts travel that extra distance.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;

/**
 * @hide 向左转场类
 */
public class TLeft extends T {
    private TLeft() {
    }

    /**
     * 构造函数
     *
     * @param inVisual 输入OverLayer 1必须, 不可以为空
     * @param inImage  输入OverLayer 2必须, 不可以为空
     */
    public TLeft(VisualM inVisual, VisualM inImage) {
        this(inVisual, inImage, 0);
    }

    public TLeft(VisualM inVisual, VisualM inImage, int nTime) {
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
        return new TLeft(visual1, visual2, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor enhanceVideoEditor) {
        Rect rect;
        VisualM visualObject = getOverlapIn(true);
        rect = visualObject.getShowRectangleEnd();
        if (rect.isEmpty())
            rect = visualObject.getShowRectangleStart();
        int nOffsetClipX = 0;
        // Clip only when the layer expands to fill, has no clip yet, and its rectangle covers the
        // whole frame. The computed clip is written into rect, applied, and the resulting show
        // rectangle is re-read.
        if (visualObject.getLayoutMode() == MEDIA_LAYOUT_MODE_EXPANDING && visualObject.getClipRectangleStart().isEmpty()
                && rect.contains(new Rect(0, 0, getWidth(), getHeight()))) {
            M.getClipSrcRect(visualObject.getWidth(), visualObject.getHeight()
                    , getWidth(), getHeight(), rect);
            getOverlapIn().setClipRectangle(rect, rect);
            getOverlapIn().applyOutputRectangle(getWidth(), getHeight(),enhanceVideoEditor);
            rect = getOverlapIn().getShowRectangleEnd();
            // The absolute left edge of the re-read rectangle is the overhang past the frame; for
            // example, a left of -100 gives an offset of 100.
            nOffsetClipX = Math.abs(rect.left);
        }
        if (rect.isEmpty()) {
            rect.set(0, 0, getWidth(), getHeight());
        }
        Rect startRect = new Rect(rect);
        startRect.offset(-getWidth(), 0);
        // With width 1280 and offset 100, the start copy sits 1380 pixels left of the resting
        // rectangle.
        startRect.offset(-nOffsetClipX, 0);
        getOverlapIn().setShowRectangle(rect, startRect);
        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        visualObject = getOverlapOut(true);
        rect = visualObject.getShowRectangleStart();
        if (visualObject.getLayoutMode() == MEDIA_LAYOUT_MODE_EXPANDING && visualObject.getClipRectangleStart().isEmpty()
                && rect.contains(new Rect(0, 0, getWidth(), getHeight()))) {
            M.getClipSrcRect(visualObject.getWidth(), visualObject.getHeight()
                    , getWidth(), getHeight(), rect);
            // 获取裁剪框的坐标值
            getOverlapOut().setClipRectangle(rect, rect);
            // Emptying rect sends the outgoing layer into the full-frame branch below, so the clip
            // rectangle is not reused as a position.
            rect.setEmpty();
        }
        if (rect.isEmpty()) {
            // In the empty case the moving rect begins at the offset while the start copy is the
            // plain frame; offset 100 and width 1280 give (100,0,1380,h) before the width shift.
            rect.set(nOffsetClipX, 0, getWidth() + nOffsetClipX, getHeight());
            startRect = new Rect(0, 0, getWidth(), getHeight());
        } else {
            startRect = new Rect(rect);
            rect.offset(nOffsetClipX, 0);
        }
        // Every outgoing rect then moves one frame width right; continuing the example, it ends at
        // (1380,0,2660,h).
        rect.offset(getWidth(), 0);
        getOverlapOut().setShowRectangle(rect, startRect);
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE, interpolation);

        return true;
    }

    public static final Parcelable.Creator<TLeft> CREATOR = new Parcelable.Creator<TLeft>() {

        @Override
        public TLeft createFromParcel(Parcel source) {
            TLeft work = new TLeft();
            work.readFromParcel(source);
            return work;
        }

        @Override
        public TLeft[] newArray(int size) {
            return new TLeft[size];
        }
    };
}
