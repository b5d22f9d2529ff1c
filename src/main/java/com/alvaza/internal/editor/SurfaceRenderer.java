/*
 * Acts as a GL2ViewBase renderer that steps a native renderer through a state machine on the GL
 * thread. Surface creation, size, layout and aspect-ratio changes, and native events move the
 * state back to an earlier step. Each onDrawFrame then performs one step: computing the viewport
 * and calling native_initRenderer in stages until the ready state, where frames are drawn on
 * request. Native code calls postEventFromNative to create ExSurfaceTexture sources, ask for
 * redraws, trigger resets, or report info, which RendererHandler passes to OnInfoListener on a
 * looper thread.
 */
package com.alvaza.internal.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.util.Logger;
import com.alvaza.internal.view.GL2ViewBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SurfaceRenderer implements GL2ViewBase.Renderer {
    public interface OnInfoListener {
        void onInfo(SurfaceRenderer renderer, int what, int arg, Object object);
    }

    public interface StateListener {
        boolean onDrawFrameBegin(SurfaceRenderer renderer);

        void onDrawFrameEnd(SurfaceRenderer renderer);

        void onInitializing(SurfaceRenderer renderer, int width, int height);

        void onInitialized(SurfaceRenderer renderer);

        void onDestroyed(SurfaceRenderer renderer);
    }

    /**
     * States advance in this numeric order; updateState and native events 3 and 4 use >
     * comparisons to push any later state back to an earlier one.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SURFACE_SIZE_ERROR = 1;
    private static final int STATE_SURFACE_SIZE_READY = STATE_SURFACE_SIZE_ERROR + 1;
    private static final int STATE_RENDERER_CREATING = STATE_SURFACE_SIZE_READY + 1;
    private static final int STATE_RENDERER_RESETTING = STATE_RENDERER_CREATING + 1;
    private static final int STATE_RENDERER_READY = STATE_RENDERER_RESETTING + 1;

    public static final int RENDERER_INFO_FPS = 1;
    public static final int RENDERER_INFO_FIRST_FRAME = 2;

    public long m_lNativeContext; // accessed by native methods

    public GL2ViewBase view;
    public RendererHandler handler;
    public OnInfoListener infoListener;
    public StateListener stateListener;

    public int state = 0;
    public int width = 0, height = 0;
    public int maxSize;
    public float aspectRatio = 0F;
    /**
     * The surface area the native renderer draws into; it is also the monitor that setters, native
     * events 3 and 4, and onDrawFrame hold while touching state, layoutMode and aspectRatio.
     */
    public final Rect viewport = new Rect();
    /**
     * Records a stage 2 call that could not run in its own state; the next viewport setup runs
     * stage 2 right after stage 1 and clears it.
     */
    public boolean surfaceResetPending;
    public int layoutMode = 1;
    public int backgroundColor = Color.BLACK;
    public ArrayList<ExSurfaceTexture> textures;


    /**
     * The handler binds to the calling thread's looper, or else the main looper, so onInfo
     * callbacks arrive on that thread.
     */
    public SurfaceRenderer(GL2ViewBase view) {
        if (view == null)
            throw new NullPointerException("GL2View is null");
        if (!EnhanceVideoEditor.isInitialized())
            throw new IllegalStateException("AlvaZa not initialized!");

        this.view = view;
        initialize();
        setMaxWH(0);
    }

    /**
     * 显示区域 以max 优先
     *
     * @param max 最大宽高
     * @return 返回当前类
     */
    public SurfaceRenderer setMaxWH(int max) {
        // The base is 960 on screens wider than 720 px with API 21 or later, else 640; the result
        // is the larger of max and the base, capped by the longer screen side. Example: a
        // 1080x2340 screen on API 28 gives 960 for max 0, 1280 for max 1280, and 2340 for max
        // 3000.
        if (Resources.getSystem().getDisplayMetrics().widthPixels > 720
                && Build.VERSION.SDK_INT >= 21) {
            maxSize = 960;
        } else {
            maxSize = 640;
        }
        maxSize = Math.min(Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels), (Math.max(max, maxSize)));
        return this;
    }

    private void initialize() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            handler = new RendererHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new RendererHandler(this, looper);
        } else {
            handler = null;
        }
        native_setup(new WeakReference<>(this));
    }

    public SurfaceRenderer setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    /**
     * @param bg 背景颜色
     */
    public void setBackgrondColor(final int bg) {
        backgroundColor = bg;
        // Queued to the GL thread, where every other initRenderer call also runs; it repeats the
        // stage 3 call made after surface creation, with the new color.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                initRenderer(3, 3, backgroundColor);
            }
        });
    }

    public void setLayoutMode(int mode) {
        synchronized (viewport) {
            if (layoutMode != mode) {
                layoutMode = mode;
                updateState();
            }
        }
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setAspectRatio(float ratio) {
        synchronized (viewport) {
            if (aspectRatio != ratio) {
                aspectRatio = ratio;
                updateState();
            }
        }
    }

    /**
     * -1 never matches a real surface size, so the next onSurfaceChanged always counts as a change
     * and calls updateState, even for an unchanged size.
     */
    public void resetSize() {
        width = -1;
        height = -1;
    }

    /**
     * Any state past STATE_SURFACE_SIZE_READY falls back to it, so the next frame recomputes the
     * viewport and reruns stage 1; leaving STATE_RENDERER_CREATING would lose its pending stage 2
     * call, so surfaceResetPending keeps it. Continuous mode keeps frames coming until setup
     * reaches the ready state.
     */
    private void updateState() {
        if (state > STATE_SURFACE_SIZE_READY) {
            if (state == STATE_RENDERER_CREATING)
                surfaceResetPending = true;
            state = STATE_SURFACE_SIZE_READY;
        }
        if (view == null)
            throw new IllegalStateException("GL2View is null.");
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    private void releaseTextures() {
        if (textures != null) {
            for (ExSurfaceTexture texture : textures) {
                texture.release();
            }
            textures.clear();
            textures = null;
        }
    }

    public static void initializeNative() {
        Canvas.nativeInit();
        native_init();
        ExSurfaceTexture.native_init();
    }

    /**
     * Called for native event 2 with a GL texture name; keeping each texture in the list lets
     * onSurfaceDestroyed release it.
     */
    private TextureSource createTexture(int texture) {
        ExSurfaceTexture surfaceTexture = new ExSurfaceTexture(texture);
        if (textures == null)
            textures = new ArrayList<ExSurfaceTexture>();
        textures.add(surfaceTexture);
        return surfaceTexture;
    }

    public static class RendererHandler extends Handler {
        public WeakReference<SurfaceRenderer> renderer;

        public RendererHandler(SurfaceRenderer renderer, Looper looper) {
            super(looper);
            this.renderer = new WeakReference<SurfaceRenderer>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (renderer == null || renderer.get() == null) {
                Logger.w("Renderer", "Renderer went away with unhandled events");
                return;
            }

            final SurfaceRenderer surfaceRenderer = renderer.get();
            if (surfaceRenderer != null) {
                switch (msg.what) {
                    case 6: {
                        if (surfaceRenderer.infoListener != null) {
                            surfaceRenderer.infoListener.onInfo(surfaceRenderer, msg.arg1, msg.arg2, null);
                        }
                    }
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public static Object postEventFromNative(Object surfaceRenderRef, int what,
                                             int arg1, int arg2, Object obj) {
        SurfaceRenderer renderer = (SurfaceRenderer) ((WeakReference<?>) surfaceRenderRef)
                .get();
        if (renderer == null)
            return null;

        // Handled before the native-context check, so textures can be created even when
        // m_lNativeContext is 0; every other event is dropped with a warning in that case.
        if (what == 2) {
            return renderer.createTexture(arg1);
        }

        if (renderer.m_lNativeContext == 0) {
            Logger.w("Renderer", "Surface renderer went away with unhandled events");
            return null;
        }

        switch (what) {
            case 1:
                if(renderer.state == STATE_RENDERER_READY){
                    renderer.requestRender();
                }
                break;
            case 3: {
                // From RESETTING or READY, the next frame runs stage 2 directly; in earlier states
                // the flag makes viewport setup run stage 2 after stage 1. For example, event 3 in
                // STATE_SURFACE_SIZE_READY only sets the flag.
                synchronized (renderer.viewport) {
                    if (renderer.state > STATE_RENDERER_CREATING) {
                        renderer.state = STATE_RENDERER_CREATING;
                        renderer.view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    } else {
                        renderer.surfaceResetPending = true;
                    }
                }
            }
            break;
            case 4: {
                synchronized (renderer.viewport) {
                    // Only a ready renderer drops to RESETTING, so the next frame calls
                    // native_reset; continuous mode draws that frame without waiting for a
                    // request.
                    if (renderer.state > STATE_RENDERER_RESETTING)
                        renderer.state = STATE_RENDERER_RESETTING;
                    renderer.view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }
            }
            break;
            case 5: {
                renderer.view.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        renderer.initRenderer(3, arg1, arg2);
                    }
                });
            }
            break;
            case 6:
                if (renderer.handler != null) {
                    renderer.handler.obtainMessage(6, arg1, arg2).sendToTarget();
                }
                break;
            default:
                Logger.e("Renderer", "Unknown message type " + what);
                break;
        }
        return null;
    }

    private void drawBackground() {
        clearBackground(backgroundColor);
    }

    /**
     * Splits the ARGB int into 0..1 channels, so Color.BLACK becomes 0, 0, 0, 1; the color mask is
     * reset first so the clear writes every channel, and depth is cleared too.
     */
    private void clearBackground(int color) {
        GLES20.glColorMask(true, true, true, true);
        GLES20.glClearColor(Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void release() {
        if (m_lNativeContext != 0) {
            native_release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (m_lNativeContext != 0) {
                native_finalize();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            view = null;
            infoListener = null;
        } finally {
            super.finalize();
        }
    }

    // Sizes larger than maxSize are scaled down to fit it, rounded to even values
    private void initRenderer(int stage, int width, int height) {
        if (width > 0 && height > 0) {
            final int mw = Math.max(width, height);
            if (mw > maxSize) {
                // A square frame over the limit keeps the pixel count of the 16:9 frame that fits
                // maxSize. With 960, 960/(16/9) gives 540, and the square root of 960*540 = 518400
                // gives 720x720; with 640, the result is 480x480.
                if (width / (float) height == 1) {
                    width = ((int) Math.floor(Math.pow(maxSize * ((int) (maxSize / (16f / 9)) + 1 & ~1), 0.5)) + 1) & ~1;
                    height = width;
                } else {
                    // The longer side becomes maxSize, and the other is scaled, truncated, then
                    // raised to even if odd. Examples with maxSize 960: 1920x1080 gives 960x540,
                    // and 1280x721 gives 540.75, which becomes 540, so 960x540.
                    if (width >= height) {
                        height = ((int) (maxSize * (float) height / width) + 1) & ~1;
                        width = maxSize;
                    } else {
                        width = ((int) (maxSize * (float) width / height) + 1) & ~1;
                        height = maxSize;
                    }
                }
            }
        }

        // Stage 1 is bracketed by the state listener: onInitializing sees the scaled size, and
        // onInitialized runs after native_initRenderer returns.
        if (stage == 1 && stateListener != null) {
            stateListener.onInitializing(this, width, height);
        }

        native_initRenderer(stage, width, height);
        if (stage == 1 && stateListener != null) {
            stateListener.onInitialized(this);
        }
    }

    private void requestRender() {
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL surface restarts setup: the next frame reruns stages 0 and 3, and the -1 sizes
        // make onSurfaceChanged treat the real size as a change.
        state = STATE_SURFACE_SIZE_ERROR;
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        width = -1;
        height = -1;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            updateState();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawBackground();
        synchronized (viewport) {
            switch (state) {
                case STATE_RENDERER_READY: {
                    GLES20.glViewport(viewport.left, viewport.top,
                            viewport.width(), viewport.height());
                    // Drawing goes back to on-request mode; a listener returning true from
                    // onDrawFrameBegin skips both native rendering and onDrawFrameEnd for that
                    // frame.
                    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    if (stateListener == null
                            || !stateListener.onDrawFrameBegin(this)) {
                        native_renderFrame();
                        if (stateListener != null) {
                            stateListener.onDrawFrameEnd(this);
                        }
                    }
                }
                break;
                case STATE_RENDERER_RESETTING: {
                    native_reset();
                    state = STATE_RENDERER_READY;
                }
                break;
                case STATE_RENDERER_CREATING: {
                    initRenderer(2,
                            viewport.width(), viewport.height());
                    surfaceResetPending = false;
                    state = STATE_RENDERER_READY;
                    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
                break;
                case STATE_SURFACE_SIZE_ERROR: {
                    // The state moves on before the calls, so the next frame goes to viewport
                    // setup; the zero sizes for stage 0 skip scaling.
                    state = STATE_SURFACE_SIZE_READY;
                    initRenderer(0, 0, 0);
                    initRenderer(3, 3, backgroundColor);
                }
                break;
                case STATE_SURFACE_SIZE_READY: {
                    // aspectRatio starts at 0, so nothing is set up until a surface size is known
                    // and setAspectRatio has set a positive value; continuous mode keeps polling
                    // meanwhile.
                    if (this.width != 0 && this.height != 0 && aspectRatio > 0) {
                        switch (layoutMode) {
                            // KEEP and EXPANDING compute the viewport through the two M
                            // helpers; any other mode fills the whole surface.
                            case M.MEDIA_LAYOUT_MODE_KEEP: {
                                M.getClipSrcRect(
                                        this.width,
                                        this.height,
                                        aspectRatio,
                                        viewport);
                            }
                            break;
                            case M.MEDIA_LAYOUT_MODE_EXPANDING: {
                                M.getClipDstRect(
                                        aspectRatio,
                                        this.width,
                                        this.height,
                                        viewport);
                            }
                            break;
                            default: {
                                viewport.set(0, 0, this.width, this.height);
                            }
                            break;

                        }
                        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
                        initRenderer(1,
                                viewport.width(), viewport.height());
                        if (surfaceResetPending) {
                            initRenderer(2, viewport.width(), viewport.height());
                            surfaceResetPending = false;
                        }
                        state = STATE_RENDERER_READY;
                        // Continuous mode lets the READY branch run on the next frame, which then
                        // switches to on-request drawing.
                        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    }
                }
                break;
                case STATE_NONE:
                default:
                    break;
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(GL10 gl) {
        // Textures are released before native code is told the view is gone; the list becomes
        // null, so a later native event 2 starts a new one.
        releaseTextures();
        native_viewDestroyed();
        if (stateListener != null)
            stateListener.onDestroyed(this);
    }

    public native static void native_init();

    private native void native_setup(Object object);

    private native void native_initRenderer(int stage, int width, int height);

    private native void native_renderFrame();

    private native void native_viewDestroyed();

    private native void native_reset();

    private native void native_release();

    private native void native_finalize();

}
