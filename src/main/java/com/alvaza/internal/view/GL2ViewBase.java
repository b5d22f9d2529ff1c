package com.alvaza.internal.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * SurfaceView that drives a Renderer on its own GL thread, as GLSurfaceView does: surface events,
 * queued events and frame requests run there in order; RENDERMODE_CONTINUOUSLY redraws every
 * frame interval while the surface exists. Subclasses choose the renderer in initRenderer, which
 * the constructor calls.
 */
public abstract class GL2ViewBase extends SurfaceView implements SurfaceHolder.Callback {
    public static final int FRAME_INTERVAL_MS = 16;
    public static int sessionCount;

    public Renderer renderer;
    public int eglContextClientVersion = 2;
    public boolean alphaChannel;
    public int depthSize;
    public int stencilSize;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    public boolean hasSurface;
    public HandlerThread glThread;
    public Handler glHandler;

    public final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            glHandler.removeCallbacks(this);
            if (!hasSurface || renderer == null) {
                return;
            }
            renderer.onDrawFrame(null);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                glHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public GL2ViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionCount++;
        getHolder().addCallback(this);
        initRenderer(false, 0, 0);
    }

    /**
     * The decode session the native player shares with the preview views.
     */
    public static int getSessionId() {
        return sessionCount;
    }

    public abstract void initRenderer(boolean alphaChannel, int depth, int stencil);

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    public void setEGLConfigChooser(boolean alphaChannel, int depth, int stencil) {
        this.alphaChannel = alphaChannel;
        this.depthSize = depth;
        this.stencilSize = stencil;
    }

    public void setRenderer(Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        glThread = new HandlerThread("GL2ViewBase");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void queueEvent(Runnable r) {
        glHandler.post(r);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void requestRender() {
        if (glHandler != null) {
            glHandler.post(drawFrame);
        }
    }

    public void onResume() {
        requestRender();
    }

    public void onPause() {
        if (glHandler != null) {
            glHandler.removeCallbacks(drawFrame);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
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
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceDestroyed(null);
            }
        });
    }

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }
}
