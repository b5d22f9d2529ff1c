/*
 * Supplies a bitmap that GL2Renderer's clearBmpTask reads to set or clear the custom frame.
 */
package com.alvaza.recorder;

import android.graphics.Bitmap;

public interface ICustomData {

    Bitmap getBmp();
}
