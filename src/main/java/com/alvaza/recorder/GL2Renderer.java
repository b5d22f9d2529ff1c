/*
 * Drives a camera preview through native rendering code: a GLSurfaceView renderer that owns the
 * camera SurfaceTexture, loads filters and reports each drawn frame to a FrameCallback.
 * onSurfaceCreated builds the texture and filters and sets renderStage to 1, and onSurfaceChanged
 * records the surface size and caps the stage at 2. drawFrame then moves stage 1 to 2, configures
 * the native side once every size is positive and moves to 3, where each frame is updated, drawn
 * and reported. Flags such as cameraTargetDirty, playersPending and skipFrame are set by other
 * calls and consumed on the next drawFrame. Custom bitmaps reach native code through a main-looper
 * Handler.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.config.VideoEncodeConfig;
import com.alvaza.recorder.widget.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2Renderer implements GLSurfaceView.Renderer {
    public static String TAG = "GL2Renderer";
    public final int MSG_SET_FRAME = 56;
    public final int MSG_CLEAR_FRAME = 57;
    /**
     * Runs on the main looper, so native custom-frame updates happen there and not on the GL
     * thread; case labels 56 and 57 must stay equal to MSG_SET_FRAME and MSG_CLEAR_FRAME.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 56 /*MSG_SET_FRAME*/:
                    synchronized (this) {
                        Bitmap bmp = (Bitmap) msg.obj;
                        // Hands the bitmap to native code before the ready flag is raised, so
                        // customBmpReady only turns true after a frame has been set.
                        initilizeCustomFrameBmp(bmp);
                        if (!customBmpReady)
                            customBmpReady = true;
                    }
                    break;
                case 57 /*MSG_CLEAR_FRAME*/:
                    synchronized (this) {
                        if (customBmpReady)
                            customBmpReady = false;
                        // Passing null clears the native custom frame after the ready flag is
                        // lowered.
                        initilizeCustomFrameBmp(null);
                    }
                    break;
            }
            // Drops any still-queued clearBmpTask after each message; drawFrame posts that task
            // every non-custom frame, so queued copies would otherwise pile up.
            handler.removeCallbacks(clearBmpTask);

        }
    };

    /**
     * Supplies everything the renderer reads from outside: filter files and streams, sizes,
     * rotation, locks, preview settings and the players, and receives state changes and rendered
     * frames. The map from startRecordingAudio is read in initFilters as numeric filter-index keys
     * mapped to stream paths.
     */
    public static interface FrameCallback {
        List<String> loadFilter(int filterIndex, boolean last);

        InputStream openFilterStream(String path) throws IOException;

        String[] listFilterFiles() throws IOException;

        void onNoFilters();

        Map<String, String> startRecordingAudio();

        boolean isBeautifyEnabled();

        int computeDisplayRotation();

        VideoEncodeConfig getFrameConfig();

        IRecorderTextureCallBack getRecorderCallback();

        Object getRenderLock();

        void setRenderLocked(boolean locked);

        void onSurfaceReady();

        void onTextureReady(GL2Renderer renderer, SurfaceTexture surfaceTexture, EGLContext eglContext, int textureId);

        void onFrameStart();

        void onFrameRendered(GL2Renderer renderer, EGLContext eglContext, SurfaceTexture surfaceTexture, RendererState frameState);

        void onRenderDone();

        RecorderManager.IntPair getSizeInfo();

        void setRendererState(GL2Renderer renderer, int state);

        void onRendererDetached(GL2Renderer renderer);

        ExtMediaPlayer[] getPlayers();

        boolean hasCustomData();

        boolean isStopped();

        boolean isPaused();

        RectF getCameraTargetRect();

        float getCameraTargetOffset();

        int getPreviewMode();

        float getAlpha();

        float[] getFocusRects();

        void clearPreview();

        Bitmap getFaceBitmap();
    }

    public FrameCallback callback;
    /**
     * Filter slots passed to native rendering; slot 0 is the active filter, and a value of 0x100
     * or more marks a lookup filter loaded from filterPath.
     */
    public int[] filterIds;
    public int[] blendFilterIds = null;
    /**
     * Sent to native code through frameState.timestamp; setFilterIds and applyFilterPath reset it
     * to 1.0.
     */
    public double filterStrength = 1.0;
    public String alienMaskPath = null;
    /**
     * 1 after the texture is created, 2 while waiting for sizes and configuration, 3 while frames
     * are drawn.
     */
    public int renderStage;
    public int textureId;
    public SurfaceTexture surfaceTexture;
    /**
     * Set to -1 by resetSize, which holds drawFrame in stage 2 until updateSize computes positive
     * values.
     */
    public int outputWidth, outputHeight;
    public int surfaceWidth, surfaceHeight;
    public boolean autoRender = true;
    public boolean enabled = true;
    public Bitmap alienMaskBmp;
    public boolean isFrontCamera;
    public String filterPath;
    /**
     * Guards configuration in drawFrame stage 2 against updateSize changing the sizes and stage at
     * the same time.
     */
    public final Object lock = new Object();
    public long m_nNativeHandle;

    public final float[] transformMatrix = new float[16];
    public RendererState frameState = new RendererState();
    public boolean skipFrame = false;

    public boolean cameraTargetDirty = false;
    public boolean playersPending = false;

    public int skipCount = 0;
    public boolean needsKeyFrameSkip = true;
    public boolean callbackEnabled = true;

    /**
     * With beautify on there are two filter slots, the second fixed at the beautify filter;
     * without it there is one slot.
     */
    public GL2Renderer(FrameCallback callback, String alienMaskPath) {
        this.alienMaskPath = alienMaskPath;
        this.callback = callback;
        if (callback.isBeautifyEnabled()) {
            filterIds = new int[2];
            filterIds[0] = 0;
            filterIds[1] = RecorderCore.BASE_FILTER_ID_BEAUTIFY;
        } else
            filterIds = new int[1];
        // True on devices without all-key-frame support; drawFrame then withholds one custom frame
        // after each setSkipFrame call.
        needsKeyFrameSkip = !DeviceSupportUtils.checkSupportAllKeyFrame();
    }

    /**
     * getPlayers is called twice, so it must return the same array both times for the null check
     * to hold.
     */
    private void initPlayers() {
        if (callback.getPlayers() != null)
            initPlayer(callback.getPlayers());
    }

    public void requestPlayerInit() {
        playersPending = true;
    }

    /**
     * Posted to the main handler from drawFrame when no custom data is used; turns the current
     * ICustomData bitmap into a set or clear message.
     */
    public Runnable clearBmpTask = new Runnable() {
        @Override
        public void run() {
            if (customData == null) {
                handler.obtainMessage(MSG_CLEAR_FRAME).sendToTarget();
                return;
            }
            Bitmap bitmap = customData.getBmp();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Recycles the previously sent bitmap only when a different, live bitmap replaces
                // it, so a bitmap sent again is not recycled while native code may hold it.
                if (currentCustomBmp != null && currentCustomBmp != bitmap && !currentCustomBmp.isRecycled())
                    currentCustomBmp.recycle();

                handler.obtainMessage(MSG_SET_FRAME, bitmap).sendToTarget();
                currentCustomBmp = bitmap;
            } else {
                handler.obtainMessage(MSG_CLEAR_FRAME).sendToTarget();
            }
        }
    };
    public Bitmap currentCustomBmp = null;
    public ICustomData customData;
    public boolean customBmpReady = false;

    @SuppressLint("NewApi")
    private void drawFrame() {
        // The camera target rectangle is pushed to native code only once per markCameraTargetDirty
        // or surface change; a null rect disables it.
        if (cameraTargetDirty) {
            cameraTargetDirty = false;
            android.graphics.RectF rect = callback.getCameraTargetRect();
            if (rect != null)
                setCameraTarget(true, rect.left, rect.top, rect.right, rect.bottom);
            else
                setCameraTarget(false, 0, 0, 0, 0);
        }

        setCameraTargetOffset(callback.getCameraTargetOffset());

        if (playersPending) {
            playersPending = false;
            initPlayers();
        }

        // Stage 1 returns without drawing on the first frame after creation, so the next frame
        // starts the configuration in stage 2.
        switch (renderStage) {
            case 1:
                renderStage = 2;
                return;
            case 2:
                // Stays in stage 2 until both the surface and the output sizes are positive, for
                // example after resetSize set -1 and before updateSize runs.
                if (outputWidth <= 0 || outputHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
                    return;
                synchronized (lock) {
                    int rotation = callback.computeDisplayRotation();

                    VideoEncodeConfig config = new VideoEncodeConfig();
                    config.setViewSize(surfaceWidth, surfaceHeight);
                    config.setOutputSize(outputWidth, outputHeight);
                    config.setFrontFacing(isFrontCamera);
                    RecorderManager.IntPair info = callback.getSizeInfo();
                    // info.first and info.second from getSizeInfo travel with the shader
                    // configuration and rotation; they are applied once per entry into stage 2.
                    initilizeConfiguration(config.getConfiguration(), rotation, info.first, info.second);

                    GLES20.glClearColor(0, 0, 0, 1);
                    renderStage = 3;
                    // Only after configuration is the render lock released, so waiters see a
                    // configured renderer.
                    callback.setRenderLocked(false);
                    // With a recorder callback present, the first frame after configuration is
                    // dropped.
                    if (callback.getRecorderCallback() != null)
                        setSkipFrame(true);
                }
                break;
            case 3:
                // State 0 is reported on every stage-3 frame; state 1 marks texture creation and
                // size changes.
                notifyRenderer(this, 0);

                if (surfaceTexture == null) {
                    return;
                }

                // updateTexImage runs under the callback's render lock so the camera texture is
                // not latched while another holder of that lock is using it.
                synchronized (callback.getRenderLock()) {
                    surfaceTexture.updateTexImage();
                }

                // A stopped recorder leaves the preview black and keeps skipFrame set, so nothing
                // is drawn until it resumes.
                if (callback.isStopped()) {
                    setSkipFrame(true);
                    GLES20.glClearColor(0, 0, 0, 1);
                    GLES20.glFlush();
                    GLES20.glFinish();
                    return;
                }

                // A skipped or paused frame clears the screen, the face overlay and the preview,
                // then resets skipFrame so only this one frame is dropped unless set again.
                if (skipFrame || callback.isPaused()) {
                    GLES20.glClearColor(0, 0, 0, 1);
                    GLES20.glFlush();
                    GLES20.glFinish();
                    renderFrameFace(null);
                    callback.clearPreview();
                    setSkipFrame(false);
                    return;
                }

                surfaceTexture.getTransformMatrix(transformMatrix);

                frameState.textureMatrix = transformMatrix;
                frameState.filterIds = filterIds;
                frameState.blendIds = blendFilterIds;
                // The timestamp field carries the filter strength, not a time; renderPreview reads
                // it back as strength.
                frameState.timestamp = filterStrength;
                useCustomData = callback.hasCustomData();
                if (useCustomData) {
                    // The recorder callback may return its own processed texture; if it returns
                    // the camera texture unchanged, handleId becomes 0 so native code draws from
                    // the camera texture.
                    int handleId = callback.getRecorderCallback().onDrawFrame(textureId, transformMatrix, 1);
                    if (handleId != textureId) {
                        frameState.handleCount = handleId;
                        frameState.renderStage = 0;
                    } else {
                        frameState.handleCount = 0;
                        frameState.renderStage = 0;
                        handleId = 0;
                    }
                    renderPreivewData(filterIds, frameState.blendIds, frameState.timestamp, frameState.textureMatrix,
                            callback.getPreviewMode(), handleId, 0, callback.getFocusRects(),
                            callback.getAlpha());
                } else {
                    // should re-initial custom face data
                    handler.post(clearBmpTask);
                    renderFrameFace(callback.getFaceBitmap());
                    renderPreivewData(filterIds, frameState.blendIds, frameState.timestamp, frameState.textureMatrix,
                            callback.getPreviewMode(), 0, 0, callback.getFocusRects(), callback.getAlpha());
                    // handleCount 0 and renderStage 1 record that this frame used no custom
                    // texture, so renderPreview can replay it the same way.
                    frameState.handleCount = 0;
                    frameState.renderStage = 1;
                }

                frameState.owner = this;

                if (callbackEnabled) {
                    if (useCustomData) {
                        // without all-key-frame support the first custom frame is not passed on
                        if (needsKeyFrameSkip && skipCount < 1) {
                            skipCount++;
                        } else {
                            callback.onFrameRendered(this, EGL14.eglGetCurrentContext(), surfaceTexture,
                                    frameState);
                        }
                    } else {
                        callback.onFrameRendered(this, EGL14.eglGetCurrentContext(), surfaceTexture,
                                frameState);
                    }
                }
                break;
        }
    }

    public boolean useCustomData = false;

    /**
     * Recreates the native texture and restarts at stage 1; the SurfaceTexture is not rebuilt
     * here.
     */
    public void initRenderer() {
        textureId = initilize();
        renderStage = 1;
        notifyRenderer(this, 1);
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
        enabled = true;
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
        this.filterStrength = 1.0;
    }

    /**
     * Sizes come from the frame config, swapped when the rotation is a quarter turn: a 1280x720
     * config at rotation 90 gives output 720x1280. Capping the stage at 2 makes drawFrame rebuild
     * the native configuration with the new sizes.
     */
    public void updateSize() {
        synchronized (lock) {
            VideoEncodeConfig config = callback.getFrameConfig();
            int cameraRot = callback.computeDisplayRotation();

            if (renderStage > 2)
                renderStage = 2;

            if ((cameraRot % 180) != 0) {
                outputWidth = config.getHeight();
                outputHeight = config.getWidth();
            } else {
                outputWidth = config.getWidth();
                outputHeight = config.getHeight();
            }

            if (renderStage >= 2)
                renderStage = 2;
            notifyRenderer(this, 1);
        }
    }

    public void resetSize() {
        // Negative sizes keep drawFrame waiting in stage 2 until updateSize runs.
        outputWidth = outputHeight = -1;
    }

    public void markCameraTargetDirty() {
        cameraTargetDirty = true;
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Also zeroes skipCount, which restarts the key-frame hold-back in drawFrame.
     */
    public void setSkipFrame(boolean skip) {
        skipCount = 0;
        skipFrame = skip;
    }

    public void applyFilterPath(String filterPath) {
        // Strength is reset even when loading fails.
        loadLookupFilter(filterPath);
        this.filterStrength = 1.0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawFrame();
    }

    private boolean loadLookupFilter(String path) {
        // Lookup filters loaded by path always go into slot 0x100.
        return initLookupFilter(0x100, path);
    }

    /**
     * Decodes the image at path, copies its pixels as 4 bytes each (a 512x512 image gives
     * 1,048,576 bytes) and hands them to native slot id. Empty or missing paths return false
     * before filterPath is changed.
     */
    private boolean initLookupFilter(int id, String path) {
        try {
            if (TextUtils.isEmpty(path))
                return false;

            if (!FileUtils.isExist(path))
                return false;
            Bitmap filterBmp = BitmapFactory.decodeFile(path);
            ByteBuffer dat = ByteBuffer.allocate(filterBmp.getWidth() * filterBmp.getHeight() * 4);
            filterBmp.copyPixelsToBuffer(dat);
            filterBmp.recycle();
            byte[] filterBytes = dat.array();
            // filterPath is recorded before native loading, so initFilters reloads it later even
            // if this attempt logged a failure.
            filterPath = path;
            if (initilizeFilterLookup(id, filterBytes) < 0) {
                LogUtil.e(TAG, "initializeFilterLookup camera filter failed!");
            }

            dat.reset();
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    public void setFilters(int[] filterIds, int[] blendIds, double strength) {
        this.filterIds = filterIds;
        this.blendFilterIds = blendIds;
        this.filterStrength = strength;
    }

    /**
     * Only the first element of each array names the slot that is loaded; each array needs at
     * least one element.
     */
    public void setFilterPaths(String filterPath, int[] filterIds, String maskPath, int[] blendIds, double strength) {
        initLookupFilter(filterIds[0], filterPath);
        initLookupFilter(blendIds[0], maskPath);
        this.filterIds = filterIds;
        this.blendFilterIds = blendIds;
        this.filterStrength = strength;
    }

    public int getFilterId() {
        if (filterIds != null)
            return filterIds[0];

        return 0;
    }

    /**
     * Reads the whole stream in one call, sized by available(), and passes the bytes to native
     * slot index.
     */
    private boolean initFilterFromStream(int index, String path) {
        try {
            InputStream in = callback.openFilterStream(path);
            byte[] filterBuffer = new byte[in.available()];
            in.read(filterBuffer);
            in.close();
            if (initilizeFilter(index, filterBuffer) < 0) {
                LogUtil.e(TAG, "Initilize camera filter failed!");
            }

        } catch (Exception e) {
           return true;
        }
        return false;
    }

    /**
     * Loads bundled filters first, then custom filters, then reapplies the lookup filter. Each
     * bundled file name starts with its index before a dash: "12-warm" loads slot 12 from
     * "filter/12-warm".
     */
    private void initFilters() {
        try {
            String datDir = "filter";
            String[] files = callback.listFilterFiles();
            if (files != null && files.length > 0) {
                boolean needPrepare = true;
                for (int i = 0; i < files.length; i++) {
                    String file = files[i];
                    try {
                        String[] fileName = file.split("-");
                        if (fileName.length > 0) {
                            String index = fileName[0];
                            int filterId = Integer.parseInt(index);
                            // The second argument is true only for the first file that parses;
                            // names whose prefix is not a number throw and are skipped, leaving it
                            // true.
                            callback.loadFilter(filterId, needPrepare);
                            initFilterFromStream(filterId, datDir + "/" + file);
                            needPrepare = false;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                callback.onNoFilters();
            }

            Map<String, String> custom = callback.startRecordingAudio();
            if (custom != null) {
                Set<String> keys = custom.keySet();
                for (String k : keys) {
                    // Each key must parse as an integer; a failing key throws
                    // NumberFormatException, which the IOException catch does not handle.
                    initFilterFromStream(Integer.parseInt(k), custom.get(k));
                }
            }

        } catch (IOException e) {
        }
        if (blendFilterIds != null)
            blendFilterIds[0] = 0x0;
        // A slot 0 value of 0x100 or more means a lookup filter was active, so it is loaded again
        // from filterPath on the new GL context.
        if (filterIds != null)
            if (filterIds[0] >= 0x100) {
                LogUtil.i(TAG, "initializeAllFilters: " + Arrays.toString(filterIds) + "   " + filterPath);
                loadLookupFilter(filterPath);
            }
    }

    @Override
    @SuppressLint("NewApi")
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The mask bitmap is decoded before the GL setup and uploaded to native code only after
        // notifyRenderer.
        if (!TextUtils.isEmpty(alienMaskPath)) {
            try {
                alienMaskBmp = BitmapFactory.decodeFile(alienMaskPath);
            } catch (Exception e) {
                e.printStackTrace();
                alienMaskBmp = null;
            }
        }
        callbackEnabled = true;
        if (callback.getRecorderCallback() != null)
            reserved();
        // The native texture must exist before the SurfaceTexture wraps it, and filters are loaded
        // only after that, while the new GL context is current.
        textureId = initilize();
        surfaceTexture = new SurfaceTexture(textureId);
        renderStage = 1;
        initFilters();
        // Listeners get the texture and current EGL context before the stage-1 state is reported.
        callback.onTextureReady(this, surfaceTexture, EGL14.eglGetCurrentContext(), textureId);
        notifyRenderer(this, 1);
        if (alienMaskBmp != null)
            initilizeAlienMaskBmp(alienMaskBmp);
        callback.onRenderDone();
        // Clears to transparent here; drawFrame and onSurfaceChanged later clear to opaque black.
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0, 0, 0, 1);
        surfaceWidth = width;
        surfaceHeight = height;
        callback.setRenderLocked(false);
        callback.onFrameStart();
        // The first frame after a resize is dropped, and updateSize caps the stage at 2 so
        // configuration is rebuilt with the new surface size.
        setSkipFrame(true);
        updateSize();
        callback.onSurfaceReady();
        // Players and camera target are applied again on the next drawFrame, on the GL thread.
        playersPending = true;
        cameraTargetDirty = true;
    }

    @Override
    public void onSurfaceDestroyed(GL10 gl) {
        callback.onRendererDetached(this);
        if (surfaceTexture != null) {
            // The frame listener is detached before release so no frame callback reaches a
            // released texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        release();
        if (alienMaskBmp != null) {
            if (alienMaskBmp.isRecycled() == false)
                alienMaskBmp.recycle();
            alienMaskBmp = null;
        }
    }

    /**
     * Replays a stored frame: handleCount and renderStage become the two texture arguments, so a
     * frame saved from the custom path redraws its returned texture and one from the plain path
     * passes 0 and 1.
     */
    public void renderPreview(RendererState frameState) {
        if (frameState != null) {
            renderPreivewData(frameState.filterIds, frameState.blendIds, frameState.timestamp, frameState.textureMatrix,
                    callback.getPreviewMode(), frameState.handleCount, frameState.renderStage, callback.getFocusRects(),
                    callback.getAlpha());
        }
    }

    /**
     * Native texture setup; the returned id is the camera texture wrapped by the SurfaceTexture.
     */
    private native int initilize();

    private native int initilizeFilter(int filterIndex, byte[] data);

    private native int initPlayer(ExtMediaPlayer[] players);

    private native int setCameraTarget(boolean enabled, float left, float top, float right, float bottom);

    private native void setCameraTargetOffset(float yOffset);

    private native int initilizeFilterLookup(int filterIndex, byte[] data);

    private native int initilizeConfiguration(int[] shaderconfig, int rotation, int w, int h);

    private native void setFacingFrontCamera(boolean isFront, int displayRotate);

    public native void initilizeAlienMaskBmp(Bitmap maskAlapha);

    public native void initilizeCustomFrameBmp(Bitmap bitmap);

    public native void renderFrameFace(Bitmap bitmap);

    public native void renderOSD(Bitmap bitmap, int bgcolor, int secondBgcolor);

    /**
     * Tex1 receives the custom texture id or 0; Tex2 receives 0 in drawFrame and the stored
     * renderStage in renderPreview.
     */
    private native int renderPreivewData(int[] filterIds, int[] blendFilterIds, double filterStrength,
            float[] matrix, int previewMode, int Tex1, int Tex2, float[] alienMatrix, float alpha);

    public native void release();

    private void notifyRenderer(GL2Renderer renderer, int state) {
        // State 1 is sent after texture setup and size changes, and state 0 on each drawn frame.
        callback.setRendererState(renderer, state);
    }

    public void setFrontCamera(boolean frontCamera) {
        this.isFrontCamera = frontCamera;
        // Sent to native code immediately with the current rotation; the stored flag is also used
        // when drawFrame builds the next configuration.
        setFacingFrontCamera(isFrontCamera, callback.computeDisplayRotation());
    }
    
    private void reserved(){
    }
}
