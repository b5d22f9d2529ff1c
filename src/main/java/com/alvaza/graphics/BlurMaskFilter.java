package com.alvaza.graphics;

import android.graphics.MaskFilter;

/**
 * The engine's blurs for a paint: a normal blur of a radius, a motion blur of a strength along an
 * angle (degrees), or a radial blur of an amount around a centre given in fractions of the layer
 * (a zoom blur when reversed, a spin blur otherwise). The engine canvas reads these values when it
 * draws with the paint.
 */
public class BlurMaskFilter extends MaskFilter {
    /**
     * Values of kind, which tells which fields a given filter uses.
     */
    public static final int GAUSSIAN = 0;
    public static final int MOTION = 1;
    public static final int RADIAL = 2;

    public final int kind;
    /** The radius of a normal blur, the strength of a motion blur or the amount of a radial one. */
    public final float amount;
    /**
     * Set only by the Gaussian constructor; null for motion and radial blurs.
     */
    public final Blur style;
    /**
     * Set only by the motion constructor; 0 for the other kinds.
     */
    public final int angle;
    /**
     * reversed and the centre are set only by the radial constructor; false and 0 otherwise.
     */
    public final boolean reversed;
    public final float centerX;
    public final float centerY;

    public BlurMaskFilter(float radius, Blur style) {
        this(GAUSSIAN, radius, style, 0, false, 0, 0);
    }

    public BlurMaskFilter(float strength, int angle) {
        this(MOTION, strength, null, angle, false, 0, 0);
    }

    public BlurMaskFilter(float amount, boolean reversed, float centerX, float centerY) {
        this(RADIAL, amount, null, 0, reversed, centerX, centerY);
    }

    private BlurMaskFilter(int kind, float amount, Blur style, int angle, boolean reversed,
                           float centerX, float centerY) {
        this.kind = kind;
        this.amount = amount;
        this.style = style;
        this.angle = angle;
        this.reversed = reversed;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public enum Blur {
        NORMAL
    }
}
