/*
 * refresh runs apply on the main image object and then on each bound copy, a null list adding
 * none. apply skips a null object, sets fade, flip and image animation through
 * MediaObjectConverter in that order, and rebuilds the object with false once all three are set.
 */
package com.alvaza.utils.helper;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.p028do.MediaObjectConverter;

import java.util.List;

/**
 * Pushes a media object's changed alpha, flip and animation to the engine objects showing it.
 */
public class MediaObjectRefresher {

    public static void refresh(MediaObject media, ImageObject imageObject, List<ImageObject> bound) {
        apply(media, imageObject);
        if (bound != null) {
            for (ImageObject object : bound) {
                apply(media, object);
            }
        }
    }

    public static void apply(MediaObject media, ImageObject object) {
        if (object == null) {
            return;
        }
        MediaObjectConverter.applyFade(media, object);
        MediaObjectConverter.applyFlip(object, media);
        MediaObjectConverter.applyImageAnimation(media, object);
        object.rebuild(false);
    }
}
