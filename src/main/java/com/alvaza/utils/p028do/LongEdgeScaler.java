package com.alvaza.utils.p028do;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.models.MediaObject;

/**
 * Binds an image object whose long edge is fitted inside its container, keeping its aspect.
 */
public class LongEdgeScaler {

    public static void bindImageObject(ImageObject imageObject, MediaObject mediaObject, float srcRatio) {
        mediaObject.bindImageObjectInternal(imageObject, srcRatio);
        // The layout mode is set after the bind, so KEEP is the mode the object keeps.
        imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_KEEP);
    }
}
