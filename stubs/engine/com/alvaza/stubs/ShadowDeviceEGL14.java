package com.alvaza.stubs;

import android.graphics.Canvas;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stands in for the device's EGL window surfaces on top of Robolectric's EGL: a window surface made
 * on a Surface (an ImageReader's, for one) hands each swapped frame to that Surface's consumer, as
 * a device's buffer queue does. What was drawn is up to the GL stand-in, which draws nothing.
 */
@Implements(EGL14.class)
public class ShadowDeviceEGL14 extends ShadowEGL14 {
    /**
     * By identity: Robolectric's EGL gives every surface the same handle.
     */
    public static final Map<EGLSurface, Surface> windows = Collections.synchronizedMap(new IdentityHashMap<EGLSurface, Surface>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        if (window instanceof Surface) {
            windows.put(surface, (Surface) window);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Surface window = windows.get(surface);
        if (window == null) {
            // A surface not made on a Surface always swaps successfully here.
            return true;
        }
        try {
            Canvas canvas = window.lockCanvas(null);
            window.unlockCanvasAndPost(canvas);
            return true;
        } catch (IllegalStateException released) {
            // The window's surface was released: a device's EGL fails the swap (EGL_BAD_SURFACE).
            // Surface.isValid() cannot tell this beforehand: the reader's plain surface
            // (ShadowCameraImage.Reader) has no native side and is never valid in NATIVE mode.
            return false;
        }
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        windows.remove(surface);
        // Always true here, even for an unknown surface, for which EGL returns false.
        return true;
    }

    @Resetter
    public static void reset() {
        windows.clear();
    }
}
