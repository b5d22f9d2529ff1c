/*
 * Builds a downward slide transition. The incoming overlap moves straight down from its rectangle
 * until its top edge reaches the bottom of the frame, while the outgoing overlap descends from
 * above the frame into its rectangle. The constructor sets the time, then creates and marks the
 * overlaps. onApply computes both start and end rectangles from the output height.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.VisualM;

/**
 * 转场 - 下划转场
 */
public class TDown extends com.alvaza.internal.editor.modal.T {

    public static final Parcelable.Creator<TDown> CREATOR = new Parcelable.Creator<TDown>() {
        @Override
        public TDown createFromParcel(final Parcel source) {
            TDown result = new TDown();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public TDown[] newArray(final int size) {
            return new TDown[size];
        }

    };

    /**
     * Used only by CREATOR before readFromParcel.
     */
    private TDown() {
    }

    /**
     * 下划转场
     *
     * @param fromObject 从...转场  (注意：请使用采用复制的VisualM对象)
     * @param toObject   转场到  (注意：请使用采用复制的VisualM对象)
     */
    public TDown(final VisualM fromObject, final VisualM toObject) {
        this(fromObject, toObject, 0);
    }

    /**
     * 下划转场
     *
     * @param fromObject 从...转场  (注意：请使用采用复制的VisualM对象)
     * @param toObject   转场到  (注意：请使用采用复制的VisualM对象)
     * @param duration   在此过渡过程中动画效果所发生的时间 单位（ms)
     */
    public TDown(final VisualM fromObject, final VisualM toObject, int duration) {
        super(fromObject, toObject);

        setTransitionTime(duration);

        createOverlapObjects(fromObject, toObject);

        setTransitionInputObjectsStatus(fromObject, toObject);

    }

    @Override
    public void setTransitionTime(int millisecTime) {
        m_nTransitionTime = Math.max(millisecTime, 15);
    }

    @Override
    public com.alvaza.internal.editor.modal.T clone(VisualM from, VisualM to) {
        return new TDown(from, to, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor ve) {

        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        final VisualM overlapIn = getOverlapIn(true);
        // Falls back from the end rectangle to the start rectangle, then to the whole frame.
        Rect rect = overlapIn.getShowRectangleEnd();
        if (rect.isEmpty()) {
            rect = overlapIn.getShowRectangleStart();
            if (rect.isEmpty())
                rect.set(0, 0, getWidth(), getHeight());
        }

        int top = rect.top;
        Rect rect2 = new Rect(rect);
        // Shifts by height minus top so the end rectangle's top lands exactly on the bottom edge;
        // with height 1080 and rect (0,0,1920,1080) the end becomes (0,1080,1920,2160).
        rect2.offset(0, getHeight() - top);

        getOverlapIn().setShowRectangle(rect, rect2, getWidth(), getHeight());

		/* Overlap Out */
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        rect = getOverlapOut(true).getShowRectangleStart();
        if (rect.isEmpty()) {
            rect2 = new Rect(0, 0, getWidth(), getHeight());
            rect = new Rect(rect2);
        } else
            rect2 = new Rect(rect);
        // Uses the incoming rectangle's top, moving the outgoing start up by one frame height less
        // that top; with top 0 and height 1080, (0,0,1920,1080) starts at (0,-1080,1920,0) and
        // ends at its own place.
        rect.offset(0, -getHeight() + top);

        getOverlapOut().setShowRectangle(rect, rect2, getWidth(), getHeight());
        return true;
    }
}
