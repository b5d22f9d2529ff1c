/*
 * Wraps an Android SurfaceTexture so native code can drive it through postEventFromNative, which
 * reaches this object through the weak reference registered by native_setup during construction.
 * Producers draw into the Surface from getSurface. Each frame callback sets frameAvailable under
 * frameLock and wakes any waiter. Native event 1 then waits in updateTexImage for a pending frame,
 * latches it into the GL texture and pushes the new transform matrix to native code.
 */
package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.view.Surface;

import com.alvaza.internal.editor.util.Logger;

import java.lang.ref.WeakReference;

public final class ExSurfaceTexture implements
        OnFrameAvailableListener, TextureSource {
    public static final String TAG = "ExSurfaceTexture";
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * Monitor shared by onFrameAvailable and updateTexImage; in this class frameAvailable is only
     * read or written while holding it.
     */
    public final Object frameLock = new Object();

    @SuppressWarnings("unused")
    public long m_lNativeContext; // accessed by native methods

    /**
     * Stays true from a frame callback until updateTexImage consumes it; it cannot count frames,
     * so a second callback before consumption only logs a warning.
     */
    public boolean frameAvailable;
    public float[] transformMatrix;

    public int bufferWidth, bufferHeight;
    public OnFrameAvailableListener frameListener;

    public ExSurfaceTexture(int texName) {
        setup();
        transformMatrix = new float[16];
        for (int i = 0; i < transformMatrix.length; i++) {
            transformMatrix[i] = 1.0f;
        }
        surfaceTexture = new SurfaceTexture(texName);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Built on first request and cached; native event 3 releases it and clears the field, so the
     * next request builds a fresh Surface on the same SurfaceTexture.
     */
    public Surface getSurface() {
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        return surface;
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        frameListener = listener;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null)
            frameListener.onFrameAvailable(surfaceTexture);
        synchronized (frameLock) {
            if (frameAvailable)
                Logger.w(TAG, " frame could be dropped");
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Dispatches by event code: 1 waits up to arg1 ms for a frame and returns Boolean true or
     * null, 2 returns the cached Surface, 3 releases only the Surface, 4 releases everything, 5
     * resizes the buffer when both sizes are positive, 6 returns the SurfaceTexture; a collected
     * instance or any other code gives null.
     */
    @SuppressWarnings("unused")
    public static Object postEventFromNative(Object surfaceRef, int event,
                                             int arg1, int arg2, Object obj) {
        ExSurfaceTexture texture = (ExSurfaceTexture) ((WeakReference<?>) surfaceRef).get();
        if (texture == null)
            return null;
        if (event == 1) {
            return texture.updateTexImage(arg1) ? true : null;
        } else if (event == 2) {
            return texture.getSurface();
        } else if (event == 3) {
            if (texture.surface != null) {
                texture.surface.release();
                texture.surface = null;
            }
        } else if (event == 4) {
            texture.release();
        } else if (event == 5 && arg1 > 0 && arg2 > 0) {
            texture.setBufferSize(arg1, arg2);
        }else if (event ==  6){
            return texture.getSurfaceTexture();
        }
        return null;
    }

    /**
     * The Surface is released before the SurfaceTexture it feeds, and the frame listener is
     * cleared so no callback reaches a released texture; a second call skips both steps because
     * the fields are nulled.
     */
    public void release() {
        if (surface != null){
            surface.release();
            surface = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.detachFromGLContext();
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (m_lNativeContext != 0)
            native_release();

        transformMatrix = null;
        frameListener = null;
    }

    /**
     * With timeout <= 0 it never waits and returns false unless a frame is already pending;
     * otherwise it waits once for up to timeout ms, loops back to latch a frame signalled
     * meanwhile, and returns false on timeout, a wakeup without a frame, or interrupt.
     */
    private boolean updateTexImage(int timeout) {
        synchronized (frameLock) {
            while (true) {
                if (frameAvailable) {
                    // Cleared before latching, so a frame that arrives during updateTexImage sets
                    // it again and is taken by the next call.
                    frameAvailable = false;
                    try {
                        surfaceTexture.updateTexImage();
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        native_setTransformMatrix(transformMatrix);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                try {
                    if (timeout > 0) {
                        frameLock.wait(timeout);
                    }
                    if (frameAvailable) {
                        continue;
                    }
                    break;
                } catch (InterruptedException e) {
                    Logger.d("HWCodec", "updateTexImage called," + e.toString());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Sizes start at 0 and event 5 passes only positive ones, so the first call always applies;
     * repeating the current size skips setDefaultBufferSize.
     */
    private void setBufferSize(int width, int height) {
        if (bufferWidth != width || bufferHeight != height) {
            surfaceTexture.setDefaultBufferSize(width, height);
            bufferWidth = width;
            bufferHeight = height;
        }
    }

    private void setup() {
        native_setup(new WeakReference<>(this));
    }

    public static native void native_init();

    private native void native_setup(Object surfaceWeakRef);

    private native void native_setTransformMatrix(float[] m16);

    private native void native_release();

    private native void native_finalize();
}
