package com.alvaza.utils.p028do;

import android.graphics.RectF;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/**
 * Places a clip inside an AE layer: the whole layer is shown; the clip's crop (set from the
 * layer's aspect ratio) fills it.
 */
public class SubtitleUtils {

    public static void applyAspect(ImageObject clip, MediaObject mediaObject, float layerAspectRatio) {
        // The show rectangle is in 0..1 units of the layer, so 0,0,1,1 is the whole layer.
        clip.setShowRectangle(new RectF(0, 0, 1, 1));
    }
}
