/*
 * Maps a video's aspect ratio to the ratio used for display.
 */
package com.alvaza.internal.editor.modal;

public interface AspectRatioProvider {
    public float getDisAspectRatio(float videoAspectRatio);
}
