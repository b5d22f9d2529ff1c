/*
 * Packs the interpolation into an engine byte buffer. It takes a pooled MarshallBuffer, writes one
 * int and returns the bytes, then recycles the buffer.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.util.MarshallBuffer;

/**
 * Parameters of a visual animation (byte slot 203 of the media object).
 */
public class AnimationParameters {
    public VisualM.AnimationInterpolation interpolation;

    public AnimationParameters(VisualM.AnimationInterpolation interpolation) {
        this.interpolation = interpolation;
    }

    public VisualM.AnimationInterpolation getInterpolation() {
        return interpolation;
    }

    public byte[] marshall() {
        MarshallBuffer buf = MarshallBuffer.obtain();
        try {
            // A null interpolation is written as 0, the same as the first constant.
            buf.writeInt(interpolation == null ? 0 : interpolation.ordinal());
            return buf.marshall();
        } finally {
            // Recycles even when a write throws, after the bytes have been produced.
            buf.recycle();
        }
    }
}
