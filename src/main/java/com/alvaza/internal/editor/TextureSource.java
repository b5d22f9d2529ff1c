package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * A texture the native renderer asks for and feeds with decoded frames.
 */
public interface TextureSource {
    /**
     * The listener is told of each new frame on the SurfaceTexture.
     */
    void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener);

    SurfaceTexture getSurfaceTexture();

    Surface getSurface();
}
