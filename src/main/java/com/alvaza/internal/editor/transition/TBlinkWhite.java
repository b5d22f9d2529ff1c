/*
 * Builds a flash transition in which both overlap objects become one-pixel images of a single
 * colour spread over the whole output frame. The incoming overlap fades in and the outgoing
 * overlap fades out. The four-argument constructor does the work in this order: create the
 * overlaps, set the time, load the colour bytes, give both overlaps the same id, then mark the
 * inputs. Setting the time must come after the overlaps exist, because it splits the duration
 * between them. Subclasses supply another colour through that constructor.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VisualM;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A white transition class.
 */
public class TBlinkWhite extends com.alvaza.internal.editor.modal.T {

    public static final Parcelable.Creator<TBlinkWhite> CREATOR = new Parcelable.Creator<TBlinkWhite>() {
        @Override
        public TBlinkWhite createFromParcel(final Parcel source) {
            TBlinkWhite result = new TBlinkWhite();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public TBlinkWhite[] newArray(final int size) {
            return new TBlinkWhite[size];
        }

    };

    /**
     * White Transition
     *
     * @param objFrom The pre video
     * @param objTo   The post video
     */
    public TBlinkWhite(final VisualM objFrom, final VisualM objTo) {
        this(objFrom, objTo, 0);
    }

    /**
     * Public no-argument constructor used by CREATOR before readFromParcel fills the fields.
     */
    public TBlinkWhite() {

    }

    @Override
    public void setTransitionTime(int millisecTime) {
        // The stored time is clamped to at least 15 ms, while each image overlap gets half of the
        // value passed in; for example 600 gives 600 stored and 300 for each overlap.
        m_nTransitionTime = Math.max(millisecTime, 15);
        if (getOverlapIn() instanceof ImageObject)
            ((ImageObject) getOverlapIn())
                    .setIntrinsicDuration(millisecTime / 2);
        if (getOverlapOut() instanceof ImageObject)
            ((ImageObject) getOverlapOut())
                    .setIntrinsicDuration(millisecTime / 2);
    }

    /**
     * ColorBlinkTransition
     *
     * @param objFrom  The pre video
     * @param objTo    The post video
     * @param duration The time for transition
     */
    public TBlinkWhite(VisualM objFrom, VisualM objTo, int duration) {
        this(objFrom, objTo, duration, 0xffffffff);
    }

    public TBlinkWhite(final VisualM objFrom, final VisualM objTo, int duration, int color) {
        super(objFrom, objTo);
        /* Overlap In/Out */
        createOverlapObjects(objFrom, objTo, true);
        setTransitionTime(duration);

        // Packs the colour int as four little-endian bytes; for example 0xff000000 becomes {0x00,
        // 0x00, 0x00, 0xff}, and this array serves as a 1×1 image for each overlap.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).rewind();
        buffer.putInt(color);
        byte[] bytes = buffer.array();
        if (getOverlapIn() instanceof ImageObject)
            ((ImageObject) getOverlapIn()).setMediaSourceBytes(bytes, 1, 1);
        if (getOverlapOut() instanceof ImageObject)
            ((ImageObject) getOverlapOut()).setMediaSourceBytes(bytes, 1, 1);
        setOverlapObjectsSameId();

        setTransitionInputObjectsStatus(objFrom, objTo);
    }

    @Override
    public boolean onApply(final EnhanceVideoEditor videoEditor) {
        // All rect.
        Rect rect = new Rect(0, 0, getWidth(), getHeight());

        getOverlapIn().setAnimationType(VisualM.AnimationType.STATIC);
        // The incoming overlap's first fade value is its whole duration, and below the outgoing
        // overlap's second fade value is its whole duration, so one fades in across its time and
        // the other fades out across its time.
        getOverlapIn().setFadeInOut(getOverlapIn().getDuration(), 0);
        getOverlapIn().setShowRectangle(rect, null);
        // Clip and angle are reset on both overlaps so the colour fill covers the full rectangle
        // unrotated.
        getOverlapIn().setClipRectangle(null, null);
        getOverlapIn().setAngle(0);

        getOverlapOut().setAnimationType(VisualM.AnimationType.STATIC);
        getOverlapOut().setShowRectangle(rect, null);
        getOverlapOut().setFadeInOut(0, getOverlapOut().getDuration());
        getOverlapOut().setAngle(0);
        getOverlapOut().setClipRectangle(null, null);

        return true;
    }

    /**
     * Create the class from duplication.
     *
     * @param from Pre video
     * @param to   Next video.
     * @return The new transition object.
     */
    @Override
    public com.alvaza.internal.editor.modal.T clone(VisualM from, VisualM to) {
        // Always rebuilds with the default white colour, so a subclass with another colour must
        // override clone, as TBlinkBlack does.
        return new TBlinkWhite(from, to, m_nTransitionTime);
    }

}
