/*
 * Takes a single screenshot on a dedicated looper thread. prepare creates an EglCore sharing the
 * caller's context, starts the worker and blocks until its handler exists, then queues a config
 * message and a render request. On the worker, the config builds an offscreen surface and makes it
 * current. The render request asks the owner to render, reads the surface back into a bitmap and
 * passes it to the listener. Destroy and quit messages follow, which release EGL and end the
 * looper. Because messages run in order on one thread, the surface always exists before rendering.
 */
package com.alvaza.recorder;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gles.egl.core.EglCore;
import gles.egl.core.OffscreenSurface;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ScreenShotThread implements Runnable {
    /**
     * Message codes handled by ShotHandler; any other code makes it throw.
     */
    private static final int MSG_TEXTURE_PRESETS = 0;
    private static final int MSG_DESTROY_SURFACE = 1;
    private static final int MSG_RENDER_REQUEST = 2;
    private static final int MSG_QUIT = 5;

    public ShotListener listener;
    public boolean started;
    public boolean running;
    /**
     * Guards started, running and handler, which both the caller and the worker thread touch.
     */
    public Object lock = new Object();
    public volatile ShotHandler handler;

    public EglCore eglCore;
    public OffscreenSurface preview;
    public int rotation;
    public String currentPath;

    public ScreenShotThread(ShotListener listener){
        this.listener = listener;
    }

    /**
     * eglCore is created here on the caller's thread and reused if still set; the config message
     * is queued ahead of the render request, so the surface is ready when rendering runs.
     */
    public void prepare(EGLContext context, int width, int height, String filePath, int degress, RendererState request){
        if(null == eglCore){
            eglCore = new EglCore(context, 0);
        }
        start(new PreviewConfig(width, height, filePath, degress));
        capture(request);
    }


    public void finish(){
        if(handler != null){
            sendDestroySurface();
            sendQuit();
        }
    }


    /**
     * Returns immediately, without sending a config, if a worker is already started; otherwise it
     * blocks until run has created the handler, and the loop rechecks running after wakeups and
     * interrupts.
     */
    public void start(PreviewConfig config){
        synchronized (lock) {
            if (started) {
                return;
            }
            started = true;

            // Start up the worker thread.
            new Thread(this, "ScreenShot").start();

            while (!running) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    // discard
                }
            }
        }

        sendTexturePresets(config);

    }

    /**
     * Silently drops the request when no worker is running.
     */
    public void capture(RendererState request){
        synchronized (lock) {
            if(!running){
                return;
            }
        }
        sendRenderRequest(request);
    }

    private void sendTexturePresets(PreviewConfig config) {
        handler.sendMessage(handler.obtainMessage(MSG_TEXTURE_PRESETS, config));
    }

    private void sendDestroySurface() {
        handler.sendMessage(handler.obtainMessage(MSG_DESTROY_SURFACE));
    }

    private void sendRenderRequest(RendererState request) {
        handler.sendMessage(handler.obtainMessage(MSG_RENDER_REQUEST, 0, 0, request));
    }

    private void sendQuit(){
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }


    @Override
    public void run() {
        // Looper.prepare must come before the handler is created so the handler binds to this
        // thread's looper.
        Looper.prepare();
        synchronized (lock){
            handler = new ShotHandler(this);
            running = true;
            lock.notify();
        }
        Looper.loop();
        // Reached after MSG_QUIT ends the loop; resetting these fields lets a later start launch a
        // fresh worker.
        synchronized (lock){
            started = false;
            running = false;
            handler = null;
        }
    }

    /**
     * rotation
     */
    public int getRotation() {
        return rotation;
    }


    private void applyConfig(PreviewConfig config) {
        currentPath = config.filePath;
        rotation = config.rotation;
        setupPreview(config.width, config.height);
    }


    /**
     * 渲染并截取画面
     */
    private void handleRenderRequest(RendererState request) {
        // Without an owner, nothing is rendered and the listener is not called, but the thread
        // still shuts down.
        if(null != request.owner){
            request.owner.renderPreview(request);
            try {
                // An IOException while reading the surface is reported to the listener as a null
                // bitmap.
                Bitmap bitmap = preview.captureBitmap();
                if(null != listener){
                    listener.onShot(bitmap);
                }
            } catch (IOException e) {
                if (null != listener) {
                    listener.onShot(null);
                }
            }
        }
        // Queues destroy and quit behind this message, so each worker serves exactly one capture.
        finish();

    }

    /**
     * release egl
     */
    private void releaseEgl(){
        // Destroys the offscreen surface before releasing the core; nulling eglCore makes the next
        // prepare create a new one.
        if (preview != null) {
            EGL14.eglDestroySurface(preview.eglCore.display, preview.eglSurface);
            preview.eglSurface = EGL14.EGL_NO_SURFACE;
            preview.height = -1;
            preview.width = -1;
            preview = null;
        }

        if(eglCore != null){
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * clear
     */
    private void clearSurface() {
        releaseEgl();
    }


    private void setupPreview(int width, int height) {
        // Runs on the worker thread, so the surface is made current there for the render request
        // that follows.
        preview = new OffscreenSurface(eglCore, width, height);
        preview.eglCore.makeCurrent(preview.eglSurface);
    }

    /**
     * 预览信息
     */
    public class PreviewConfig {
        public int width;
        public int height;
        public String filePath;
        public int rotation;

        public PreviewConfig(int width, int height, String filepath, int rotation) {
            this.width = width;
            this.height = height;
            this.filePath = filepath;
            this.rotation = rotation;
        }

        @Override
        public String toString() {
            return "TexturePreviewConfig [mWidth=" + width + ", mHeight="
                    + height + ", mfilepath=" + filePath + "]";
        }
    }

    public static class ShotHandler extends Handler {
        public WeakReference<ScreenShotThread> mWeakSttRef;

        /**
         * The weak reference lets the ScreenShotThread be collected while messages are pending;
         * messages arriving after that are ignored.
         */
        public ShotHandler(ScreenShotThread stt) {
            mWeakSttRef = new WeakReference<ScreenShotThread>(stt);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            ScreenShotThread stt = mWeakSttRef.get();
            if(stt == null){
                return;
            }
            switch(what){
                case MSG_TEXTURE_PRESETS:
                    stt.applyConfig((PreviewConfig)obj);
                    break;
                case MSG_DESTROY_SURFACE:
                    stt.clearSurface();
                    break;
                case MSG_RENDER_REQUEST:
                    stt.handleRenderRequest((RendererState)obj);
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }

    }

    public String getCurrentPath() {
        return currentPath;
    }

    public interface ShotListener{
        void onShot(Bitmap bitmap);
    }

}
