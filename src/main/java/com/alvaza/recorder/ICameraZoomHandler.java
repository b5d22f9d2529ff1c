package com.alvaza.recorder;

import android.hardware.Camera;
import android.view.MotionEvent;

/**
 * Handles pinch zoom on the main camera and tracks the zoom state.
 */
public interface ICameraZoomHandler {
    /**
     * Not use for zoom
     */
    public final static int ZOOM_STOPPED = 0;

    /**
     * Use for zoom
     */
    public final static int ZOOM_START = 1;

    /**
     * Zoom stopping
     */
    public final static int ZOOM_STOPPING = 2;

    /**
     * Initialize zoom params
     */
    public abstract void initializeZoom();

    /**
     * Update camera
     */
    public abstract void setMainCamera(Camera camera);

    /**
     * @return camera
     */
    public abstract Camera getMainCamera();

    /**
     * Get zoom setting
     */
    public abstract int getZoomValue();

    /**
     * set Zoom state {@link #ZOOM_START} or {@link #ZOOM_STOPPED} or {@link #ZOOM_STOPPING}
     */
    public abstract void setZoomState(int bZooming);

    /**
     * @return zoom state {@link #ZOOM_START} or {@link #ZOOM_STOPPED} or {@link #ZOOM_STOPPING}
     */
    public abstract int getZoomState();

    /**
     * @return Is it a zoom action
     */
    public abstract boolean onTouch(MotionEvent event);
}
