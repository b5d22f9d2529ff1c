/*
 * One HandlerThread per attached view serialises every EGL and Renderer call. The UI thread only
 * posts work to it, except surfaceDestroyed, which blocks until teardown has run. setRenderer must
 * come before any surface callback or queueEvent, since those post to glHandler. The EGL display,
 * context and surface fields are written by createEgl and releaseEgl and read by drawFrame, all on
 * that thread.
 */
package com.alvaza.internal.view;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.opengles.GL10;

/**
 * SurfaceView that drives a Renderer on its own GL thread, as GLSurfaceView does: surface events,
 * queued events and frame requests run there in order; RENDERMODE_CONTINUOUSLY redraws every
 * frame interval while the surface exists, in an EGL context of the chosen client version made
 * current on the view's surface. Subclasses choose the renderer in initRenderer, which
 * the constructor calls.
 */
public abstract class GL2ViewBase extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The delay counts from the end of one continuous frame to the next post. With a 4 ms draw,
     * frames start every 20 ms, so there are at most 1000/16, about 62, frames a second.
     */
    public static final int FRAME_INTERVAL_MS = 16;
    /**
     * Process-wide count of views constructed; each constructor adds one and nothing here
     * subtracts.
     */
    public static int sessionCount;

    /**
     * Set once by setRenderer. Its non-null value also tells onAttachedToWindow to start a GL
     * thread again.
     */
    public Renderer renderer;
    public int eglContextClientVersion = 2;
    public boolean alphaChannel;
    public int depthSize;
    public int stencilSize;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Written on the UI thread by the surface callbacks and read by drawFrame on the GL thread, so
     * frames are skipped while no surface exists.
     */
    public boolean hasSurface;
    public HandlerThread glThread;
    public Handler glHandler;
    /**
     * Owned by the GL thread: createEgl fills them, and releaseEgl resets the context and surface
     * but leaves the display as it is.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * A single shared instance, so removeCallbacks can find and drop its queued copies.
     */
    public final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            // Drops other queued copies, so several requestRender calls made before this runs
            // still draw once. In continuous mode it also cancels a delayed repost that would
            // duplicate this frame.
            glHandler.removeCallbacks(this);
            if (!hasSurface || renderer == null) {
                return;
            }
            renderer.onDrawFrame(null);
            // After releaseEgl the surface is NO_SURFACE, so no swap targets a destroyed surface.
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
            // Reposts only in continuous mode; in RENDERMODE_WHEN_DIRTY the chain ends here until
            // the next requestRender.
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                glHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public GL2ViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionCount++;
        getHolder().addCallback(this);
        // Runs before any subclass field initialisers, so initRenderer sees those fields at their
        // defaults. The arguments ask for no alpha, depth or stencil.
        initRenderer(false, 0, 0);
    }

    /**
     * The decode session the native player shares with the preview views.
     */
    public static int getSessionId() {
        return sessionCount;
    }

    /**
     * Expected to set up EGL options and call setRenderer, which starts the GL thread.
     */
    public abstract void initRenderer(boolean alphaChannel, int depth, int stencil);

    public void setEGLContextClientVersion(int version) {
        // Read only by createEgl, so the change applies at the next surfaceCreated.
        eglContextClientVersion = version;
    }

    public void setEGLConfigChooser(boolean alphaChannel, int depth, int stencil) {
        this.alphaChannel = alphaChannel;
        this.depthSize = depth;
        this.stencilSize = stencil;
    }

    public void setRenderer(Renderer renderer) {
        // A second call would start a second GL thread for the same view, so it is refused.
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        glThread = new HandlerThread("GL2ViewBase");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void queueEvent(Runnable r) {
        // glHandler is null until setRenderer runs, and posting before then throws
        // NullPointerException.
        glHandler.post(r);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // Switching to continuous posts a frame to start the repost chain. Switching away lets the
        // running chain end after its next frame.
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void requestRender() {
        // Before setRenderer there is no thread, so the request is dropped rather than queued.
        if (glHandler != null) {
            glHandler.post(drawFrame);
        }
    }

    public void onResume() {
        requestRender();
    }

    public void onPause() {
        if (glHandler != null) {
            // Cancels pending frames; onResume posts one again, which in continuous mode restarts
            // the chain.
            glHandler.removeCallbacks(drawFrame);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a new thread after a detach has quit the old one. Views without a renderer never
        // get one.
        if (renderer != null && glThread == null) {
            glThread = new HandlerThread("GL2ViewBase");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (glThread != null) {
            // glHandler is kept: posts to the quit looper are dropped instead of throwing.
            glThread.quitSafely();
            // Cleared so the next attach creates a fresh thread; quitSafely still runs messages
            // that are already due.
            glThread = null;
        }
    }

    /**
     * Makes the context and the window surface current on the GL thread.
     */
    public void createEgl(Surface surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Fills the EGL major version at index 0 and the minor version at index 1.
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        // Each colour channel is always 8 bits; alpha is 8 only when requested. Version 3 or above
        // asks for the ES3 renderable bit, anything lower for ES2.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, alphaChannel ? 8 : 0,
                EGL14.EGL_DEPTH_SIZE, depthSize, EGL14.EGL_STENCIL_SIZE, stencilSize,
                EGL14.EGL_RENDERABLE_TYPE, eglContextClientVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config. A failed call or zero matches throws on the GL
        // thread.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find a suitable EGLConfig");
        }
        // Created with no share context, so it shares no GL objects with any other context.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        // Binds the context and surface to the calling thread, so this must run on the GL thread
        // where the renderer later draws.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    public void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first so neither handle is current when destroyed. The block is skipped if
            // EGL was never set up.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
        }
        // Reset even without a display, so drawFrame sees NO_SURFACE and skips the swap.
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Set before posting, so the frame that surfaceChanged requests is not skipped.
        hasSurface = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Looper order puts this before the surfaceChanged event and any frame queued
                // after it, so both find a current context.
                createEgl(holder.getSurface());
                renderer.onSurfaceCreated(null, null);
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(null, width, height);
            }
        });
        // Draws one frame at the new size, even in RENDERMODE_WHEN_DIRTY.
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so any frame that runs after this returns before touching the surface.
        hasSurface = false;
        final CountDownLatch done = new CountDownLatch(1);
        // The UI thread waits on this task, so EGL lets go of the surface before this callback
        // returns.
        boolean queued = glHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    renderer.onSurfaceDestroyed(null);
                    releaseEgl();
                } finally {
                    // In finally, so a renderer that throws still releases the waiting UI thread.
                    done.countDown();
                }
            }
        });
        // Nothing to wait for once the GL thread has quit.
        if (!queued) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting any further.
            Thread.currentThread().interrupt();
        }
    }

    public interface Renderer {
        /**
         * Every call in this class passes null for the GL10 and config arguments.
         */
        void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }
}
