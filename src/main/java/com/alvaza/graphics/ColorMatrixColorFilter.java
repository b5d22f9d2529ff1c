package com.alvaza.graphics;

import android.graphics.ColorMatrix;

/**
 * The engine's colour-matrix filter for a paint; android's filter does the work.
 */
public class ColorMatrixColorFilter extends android.graphics.ColorMatrixColorFilter {

    /**
     * Adds nothing to android's filter; it only gives the type in this package.
     */
    public ColorMatrixColorFilter(ColorMatrix matrix) {
        super(matrix);
    }
}
