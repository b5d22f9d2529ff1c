/*
 * Mirror of the left slide. The incoming layer's resting rectangle is paired with a copy shifted
 * right by the frame width plus any clip overhang. The outgoing layer's start rectangle is paired
 * with a copy shifted left by the same amount. Expanding-layout layers without a clip that cover
 * the frame get a computed clip first, and the incoming layer's clip sets the overhang used by
 * both shifts. Unlike the left slide, show rectangles are passed together with the frame size.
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
 * @hide 向右转场类 前置媒体对象将从左往右平滑消失，后置媒体对象将从左向右进入
 */
public class TRight extends T {
    private TRight() {
    }

    /**
     * 构造函数
     *
     * @Param inVisual 输入OverLayer 1必须, 不可以为空
     * @Param inImage 输入OverLayer 2必须, 不可以为空
     */
    public TRight(VisualM inVisual, VisualM inImage) {
        this(inVisual, inImage, 0);
    }

    public TRight(VisualM inVisual, VisualM inImage, int nTime) {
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
        return new TRight(visual1, visual2, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor enhanceVideoEditor) {

        Rect rect;
        VisualM visualObject = getOverlapIn(true);
        rect = visualObject.getShowRectangleEnd();
        if (rect.isEmpty())
            rect = visualObject.getShowRectangleStart();
        int nOffsetClipX = 0;
        // Clip only for an expanding layer with no existing clip whose rectangle covers the whole
        // frame. The computed clip replaces rect's contents and is applied before the show
        // rectangle is re-read.
        if (visualObject.getLayoutMode() == MEDIA_LAYOUT_MODE_EXPANDING && visualObject.getClipRectangleStart().isEmpty()
                && rect.contains(new Rect(0, 0, getWidth(), getHeight()))) {
            M.getClipSrcRect(visualObject.getWidth(), visualObject.getHeight()
                    , getWidth(), getHeight(), rect);
            // 获取裁剪框的坐标值
            getOverlapIn().setClipRectangle(rect, rect);
            getOverlapIn().applyOutputRectangle(getWidth(), getHeight(),enhanceVideoEditor);
            rect = getOverlapIn().getShowRectangleEnd();
            // The overhang is the absolute left edge; for example, a left of -100 yields 100.
            nOffsetClipX = Math.abs(rect.left);
        }

        if (rect.isEmpty()) {
            rect.set(0, 0, getWidth(), getHeight());
        }

        Rect startRect = new Rect(rect);
        // With width 1280 and overhang 100, the start copy sits 1380 pixels to the right of the
        // resting rectangle.
        startRect.offset(getWidth() + nOffsetClipX, 0);
        getOverlapIn().setShowRectangle(rect, startRect, getWidth(), getHeight());
        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        visualObject = getOverlapOut(true);
        rect = visualObject.getShowRectangleStart();

        if (visualObject.getLayoutMode() == MEDIA_LAYOUT_MODE_EXPANDING && visualObject.getClipRectangleStart().isEmpty()
                && rect.contains(new Rect(0, 0, getWidth(), getHeight()))) {
            M.getClipSrcRect(visualObject.getWidth(), visualObject.getHeight()
                    , getWidth(), getHeight(), rect);
            // 获取裁剪框的坐标值
            getOverlapOut().setClipRectangle(rect, rect);
            // Emptying rect forces the full-frame branch, so a clipped outgoing layer is
            // positioned as the plain frame.
            rect.setEmpty();
        }


        if (rect.isEmpty()) {
            startRect = new Rect(0, 0, getWidth(), getHeight());
            // Both rectangles start as the full frame, but startRect is a separate object, so only
            // rect moves below.
            rect.set(startRect);
        } else {
            startRect = new Rect(rect);
        }
        rect.offset(-getWidth(), 0);
        // Both branches receive the overhang shift here; width 1280 and overhang 100 take
        // (0,0,1280,h) to (-1380,0,-100,h).
        rect.offset(-nOffsetClipX, 0);
        getOverlapOut().setShowRectangle(rect, startRect, getWidth(), getHeight());
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE, interpolation);

        return true;
    }

    public static final Parcelable.Creator<TRight> CREATOR = new Parcelable.Creator<TRight>() {

        @Override
        public TRight createFromParcel(Parcel source) {
            TRight work = new TRight();
            work.readFromParcel(source);
            return work;
        }

        @Override
        public TRight[] newArray(int size) {
            return new TRight[size];
        }
    };
}
