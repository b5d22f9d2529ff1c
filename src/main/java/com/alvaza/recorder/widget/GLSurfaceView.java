package com.alvaza.recorder.widget;

import android.content.Context;

import com.alvaza.internal.view.GL2ViewBase;

/**
 * The recorder's GL view: the engine's GL2ViewBase with the renderer the camera view sets, and
 * a size hint for the preview surface.
 */
public class GLSurfaceView extends GL2ViewBase {
    public final boolean queueMode;
    public int size;

    /**
     * @param queueMode frames are queued to the renderer rather than drawn on request
     */
    public GLSurfaceView(Context context, boolean queueMode) {
        super(context, null);
        this.queueMode = queueMode;
    }

    /**
     * Does nothing, so the base class sets up no renderer here.
     */
    @Override
    public void initRenderer(boolean alphaChannel, int depth, int stencil) {
    }

    /**
     * The renderer's state: 1 when it is (re)configured and wants a frame drawn, 0 after a frame.
     */
    public void updateSize(int size) {
        this.size = size;
        // Only state 1 requests a redraw; 0 is just recorded.
        if (size == 1) {
            requestRender();
        }
    }

    public interface Renderer extends GL2ViewBase.Renderer {
    }
}
