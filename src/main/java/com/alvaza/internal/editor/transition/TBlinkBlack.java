package com.alvaza.internal.editor.transition;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.VisualM;

/**
 * A black transition class.
 */
public class TBlinkBlack extends TBlinkWhite {

    public static final Parcelable.Creator<TBlinkBlack> CREATOR = new Parcelable.Creator<TBlinkBlack>() {
        @Override
        public TBlinkBlack createFromParcel(final Parcel source) {
            TBlinkBlack result = new TBlinkBlack();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public TBlinkBlack[] newArray(final int size) {
            return new TBlinkBlack[size];
        }

    };

    /**
     * Black transition
     *
     * @param objFrom The preceding video
     * @param objTo   The later video.
     */
    public TBlinkBlack(final VisualM objFrom, final VisualM objTo) {
        this(objFrom, objTo, 0);
    }

    /**
     * Black transition
     *
     * @param objFrom  The preceding video
     * @param objTo    The later video.
     * @param duration The time for transition,unit: millisecond
     */
    public TBlinkBlack(final VisualM objFrom, final VisualM objTo, int duration) {
        // 0xff000000 is opaque black in ARGB. Everything else is inherited from TBlinkWhite.
        super(objFrom, objTo, duration, 0xff000000);
    }

    private TBlinkBlack() {

    }

    @Override
    public com.alvaza.internal.editor.modal.T clone(VisualM from, VisualM to) {
        // Overridden so a copy stays black; the inherited clone would build a white TBlinkWhite
        // instead.
        return new TBlinkBlack(from, to, m_nTransitionTime);
    }

}
