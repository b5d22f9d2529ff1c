/*
 * Shows the camera preview through a GL surface whose renderer owns the SurfaceTexture, and feeds
 * the rendered frames to the shared recorder. When the renderer reports its texture ready, a
 * delayed PreviewStartTask opens the camera onto that texture. Each new camera frame then triggers
 * a render, and each rendered frame is passed to the recorder with a timestamp. Raw preview bytes
 * go to an optional callback through a single reused buffer. The camera, previewing, started,
 * stopped and recordingRequested flags are shared with the base view and guard the start, restart,
 * switch and release sequences, while filter and beautify settings are read from the
 * RecorderManager singleton.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.config.VideoEncodeConfig;
import com.alvaza.recorder.widget.GLSurfaceView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CameraCoderTextureView extends CameraCoderBaseView implements
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, GL2Renderer.FrameCallback {

    /**
     * Opens the camera and starts preview on the renderer's texture. onTextureReady posts it with
     * a 100 ms delay, and it does nothing unless recordingRequested is still true, so a
     * releaseResources in between keeps the camera closed. On any failure it logs the error,
     * broadcasts a RecorderStateException with code -2 while preview is still wanted, and then
     * calls pauseCapture, which releases the renderer.
     */
    public class PreviewStartTask implements Runnable {

        public SurfaceTexture surfaceTexture;

        public PreviewStartTask(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public void run() {
            if (recordingRequested) {
                openCamera();
                if (camera != null) {
                    // The listener is set before preview starts, so the first frame already
                    // reaches onFrameAvailable and requests a render.
                    surfaceTexture.setOnFrameAvailableListener(CameraCoderTextureView.this);
                    try {
                        // The buffer is allocated and queued before the buffered callback is
                        // installed and preview is started, so the first preview frame has a
                        // buffer to fill.
                        allocatePreviewBuffer();
                        camera.addCallbackBuffer(previewBuffer);
                        camera.setPreviewCallbackWithBuffer(CameraCoderTextureView.this);
                        camera.setPreviewTexture(surfaceTexture);
                        // The angle is kept in preferredAngle because the screenshot listener uses
                        // it to correct the orientation of captured bitmaps.
                        preferredAngle = computeDisplayRotation();
                        camera.setDisplayOrientation(preferredAngle);
                        camera.startPreview();
                        previewing = true;
                        uiHandler.post(faceStartTask);
                        // Readiness is reported to the manager with code 1 only after startPreview
                        // returned without throwing.
                        RecorderManager.getInstance().notifyPrepared(1, "打开预览成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(RecorderManager.getInstance().tag,
                                "onSetCameraTexture->-2-msg:->" + e.getMessage()
                                        + "------viewPrepared:"
                                        + recordingRequested);
                        if (recordingRequested) {
                            RecorderStateException exception = new RecorderStateException(
                                    -2, e.getMessage());
                            RecorderManager.getInstance().broadcastError(getContext(), 0,
                                    exception);
                        }
                        pauseCapture();
                    }
                }
            }
            // Cleared on every run, success or failure, so resetPreviewState does not try to
            // cancel a task that has already finished.
            previewStartTask = null;
        }
    }

    /**
     * Orders filter-name strings by their integer value rather than as text. In ascending order,
     * "2" against "10" gives 2 - 10 = -8, so "2" sorts first, while plain string order would put
     * "10" first. The descending flag swaps the operands.
     */
    public static class FilterIdComparator implements Comparator<String> {

        public boolean descending;

        public FilterIdComparator(boolean descending) {
            this.descending = descending;
        }

        @Override
        public int compare(String lhs, String rhs) {
            return descending ? Integer.parseInt(rhs) - Integer.parseInt(lhs)
                    : Integer.parseInt(lhs) - Integer.parseInt(rhs);
        }
    }

    /**
     * Hands the renderer the recorder's lock object, so anything that synchronizes on the render
     * lock uses the same monitor as the recorder.
     */
    @Override
    public Object getRenderLock() {
        return recorder.lock;
    }

    /**
     * Main-thread handler that also runs the posted refresh and camera tasks. Its only message,
     * msgSwitchCamera, is sent by onRendererDetached so that releaseResources runs on the main
     * thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgSwitchCamera) {
                releaseResources();
            }
        }
    };

    public final String TAG = "CameraCoderTextureView";

    /**
     * Filter ids stored as decimal strings and filled by loadFilter and onNoFilters. pauseCapture
     * clears it and sets it to null, and getSupportedModes returns a copy of it.
     */
    public ArrayList<String> filterNames;

    /**
     * onReset posts this 50 ms after a reset, and onFrameStart cancels it once frames begin
     * arriving.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestRender();
            updateDisplayOrientation();
        }
    };

    /**
     * Created lazily by hideOsd and cancelled and dropped by prepareRecording.
     */
    public Runnable delayedRefreshTask = null;
    public GL2Renderer renderer;
    /**
     * isPaused reports this flag; setRenderLocked writes it and onReset sets it to true.
     */
    public boolean ready = false;
    public final int msgSwitchCamera = 566;
    public GLSurfaceView glSurfaceView;

    /**
     * One buffer sized for a 12-bit-per-pixel YUV frame. It is reused for every preview callback
     * and reallocated whenever the preview config may have changed.
     */
    public byte[] previewBuffer;

    /**
     * A defaultFilter that starts with "/" sets the queue flag passed to GLSurfaceView; a null or
     * empty filter leaves it false. The renderer gets this view as its callback target, together
     * with the default filter.
     */
    public CameraCoderTextureView(Context context, String defaultFilter) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        boolean queue = false;
        if (!TextUtils.isEmpty(defaultFilter)) {
            queue = defaultFilter.startsWith("/") ? true : false;
        }
        glSurfaceView = new GLSurfaceView(context, queue);
        renderer = new GL2Renderer(this, defaultFilter);
        glSurfaceView.setRenderer(renderer);
        addView(glSurfaceView, layoutParams);
    }

    /**
     * Width times height times 1.5; for example, 1280x720 gives 1,382,400 bytes. onPreviewFrame
     * compares incoming frames against this length.
     */
    private void allocatePreviewBuffer() {
        VideoEncodeConfig config = getPreviewConfig();
        previewBuffer = new byte[(int) (config.getPreviewWidth() * config
                .getPreviewHeight() * 1.5)];
    }

    /**
     * Cancels a pending preview restart, clears stopped, and queues release of the camera on the
     * main thread before shutting down the recorder's transmit side.
     */
    @Override
    public void onRendererDetached(GL2Renderer ctx) {
        uiHandler.removeCallbacks(previewRestartTask);
        stopped = false;
        uiHandler.obtainMessage(msgSwitchCamera).sendToTarget();
        recorder.uninitializeTransmit();
    }

    @Override
    public boolean hasCustomData() {
        // True only when custom data is enabled in the manager and both the texture callback and
        // the preview callback are set.
        return RecorderManager.getInstance().customDataEnabled && getRecorderCallback() != null
                && getPreviewCallback() != null;
    }

    @Override
    public ExtMediaPlayer[] getPlayers() {
        return RecorderManager.getInstance().getPlayerArray();
    }

    @Override
    public RectF getCameraTargetRect() {
        return RecorderManager.getInstance().focusRect;
    }

    @Override
    public float getCameraTargetOffset() {
        return RecorderManager.getInstance().sharpness;
    }

    @Override
    public boolean isBeautifyEnabled() {
        return RecorderManager.getInstance().isBeautifyEnabled();
    }

    /**
     * Orientation is set before the OSD update and the render request, so the next frame is drawn
     * with the current rotation; the OSD layout is updated last.
     */
    public void refreshPreview() {
        updateDisplayOrientation();
        updateOsd();
        requestRender();
        updateOsdLayout();
    }

    @Override
    public boolean isPaused() {
        return ready;
    }

    @Override
    public int getPreviewMode() {
        return RecorderManager.getInstance().packBeautifyLevels();
    }

    @Override
    public float getAlpha() {
        return RecorderManager.getInstance().getAudioMixRatio();
    }

    @Override
    public VideoEncodeConfig getFrameConfig() {
        return getPreviewConfig();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isRecordReady() {
        return recordReady;
    }

    public IRecorderPreivewCallBack getPreviewCallback() {
        return RecorderManager.getInstance().getPreviewCallback();
    }

    @Override
    public IRecorderTextureCallBack getRecorderCallback() {
        return RecorderManager.getInstance().getTextureCallback();
    }

    @Override
    public Map<String, String> startRecordingAudio() {
        return RecorderManager.getInstance().getFileIdMap();
    }

    @Override
    public String[] listFilterFiles() throws IOException {
        return getResources().getAssets().list("filter");
    }

    @Override
    public InputStream openFilterStream(String assetPath)
            throws IOException {
        if (assetPath.startsWith("filter")) {
            return getResources().getAssets().open(assetPath);
        } else if (assetPath.startsWith("asset://")) {
            if (assetPath.startsWith("asset:///")) {
                assetPath = assetPath.replace("asset:///", "");
            } else {
                assetPath = assetPath.replace("asset://", "");
            }
            return getResources().getAssets().open(assetPath);
        } else {
            return new FileInputStream(assetPath);
        }
    }

    @Override
    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    /**
     * Recycles the face bitmap if it is not already recycled and drops the reference, so repeated
     * calls do nothing.
     */
    @Override
    public void clearPreview() {
        if (faceBitmap != null) {
            if (!faceBitmap.isRecycled()) {
                faceBitmap.recycle();
            }
            faceBitmap = null;
        }
    }

    @Override
    public void setPreviewTarget() throws IOException {
        if (camera != null && renderer != null) {
            camera.setPreviewTexture(renderer.getSurfaceTexture());
        }
    }

    @Override
    public boolean isHighQuality() {
        // Each call runs applyCameraParameters and returns its boolean result.
        return applyCameraParameters();
    }

    public void pauseRenderer() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    public void resumeRenderer() {
        if (renderer != null) {
            renderer.resume();
        }
    }

    @Override
    public void setRenderLocked(boolean locked) {
        ready = locked;
    }

    /**
     * The base class handles the message first; message 1 is then reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            return true;
        }
        return false;
    }

    /**
     * Swaps width and height when the display rotation is 90 or 270. For example, a 1280x720
     * config at rotation 90 yields (720, 1280).
     */
    @Override
    public RecorderManager.IntPair getSizeInfo() {
        VideoEncodeConfig config = getPreviewConfig();
        if (computeDisplayRotation() % 180 != 0) {
            return new RecorderManager.IntPair(config.getHeight(),
                    config.getWidth());
        } else {
            return new RecorderManager.IntPair(config.getWidth(),
                    config.getHeight());
        }
    }

    @Override
    public int computeDisplayRotation() {
        return super.computeDisplayRotation();
    }

    @Override
    public void setBeautify(boolean flip) {
        // Rebuilds the filter chain around the renderer's current filter id, so a beautify change
        // takes effect without changing the chosen filter. For example, with id 3, beautify on and
        // custom data off, the chain is {3, BASE_FILTER_ID_BEAUTIFY}; otherwise it is {3}.
        if (renderer != null){
            int angle = renderer.getFilterId();
            // While beautify is on and custom preview data is off, the beautify filter is appended
            // after the current filter id.
            int[] flipId = RecorderManager.getInstance().isBeautifyEnabled()
                    && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                    angle, RecorderCore.BASE_FILTER_ID_BEAUTIFY} : new int[]{
                    angle};
            renderer.setFilterIds(flipId);
        }
    }

    @Override
    public void prepareRecording() {
        if (delayedRefreshTask != null) {
            uiHandler.removeCallbacks(delayedRefreshTask);
            delayedRefreshTask = null;
        }
    }

    @Override
    public void hideOsd() {
        if (delayedRefreshTask == null) {
            delayedRefreshTask = new Runnable() {
                @Override
                public void run() {
                    refreshPreview();
                }
            };
        }
        uiHandler.postDelayed(delayedRefreshTask, 300);
    }

    @Override
    public void onRenderDone() {

    }

    @Override
    public void releaseResources() {
        recordingRequested = false;
        resetPreviewState();
        prepareRecorder();
    }

    /**
     * previewStartTask was posted through the View's own queue, so it is removed there.
     * closeCamera is posted to the main handler and runs after the work already queued on it.
     */
    private void resetPreviewState() {
        prepareRecording();
        if (previewStartTask != null) {
            removeCallbacks(previewStartTask);
            previewStartTask = null;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
            }
        });
    }

    @Override
    public void pauseCapture() {
        super.pauseCapture();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (filterNames != null) {
            filterNames.clear();
            filterNames = null;
        }
        previewBuffer = null;
    }

    @Override
    public List<String> getSupportedModes() {
        if (filterNames != null) {
            List<String> list = new ArrayList<String>();
            list.addAll(filterNames);
            return list;
        }
        return null;
    }

    @Override
    public List<String> loadFilter(int flags, boolean clear) {

        if (filterNames == null) {
            filterNames = new ArrayList<String>();
            onNoFilters();
        } else if (clear) {
            filterNames.clear();
            onNoFilters();
        }
        filterNames.add(String.valueOf(flags));
        return filterNames;
    }

    /**
     * Stores the path and hands it to the renderer, then selects id "256" through setColorEffect
     * so the beautify rule is applied to that id as well.
     */
    public void setFilter(String path) {
        pendingPath = path;
        renderer.applyFilterPath(path);
        setColorEffect("256");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // resetRunnable is posted 50 ms after the change instead of running inside the
        // configuration callback.
        postDelayed(resetRunnable, 50);
    }

    /**
     * Keeps preferredAngle equal to the orientation last given to the camera, because the
     * screenshot correction reads it.
     */
    public void updateDisplayOrientation() {
        if (camera != null) {
            int orientation = computeDisplayRotation();
            preferredAngle = orientation;
            camera.setDisplayOrientation(orientation);
        }
    }

    public void requestRender() {
        glSurfaceView.requestRender();
    }

    public PreviewStartTask previewStartTask;

    @Override
    @SuppressLint("NewApi")
    public void onTextureReady(GL2Renderer ctx,
                                 SurfaceTexture surfaceTexture, EGLContext eglContext,
                                 int previousTexture) {
        recordingRequested = true;
        recorder.setTextureId(-1);
        boolean enableHw = RecorderManager.getInstance().getRecorderParams().isEnableHW();
        recorder.setHardwareEncode(enableHw);

        recorder.setEglContext(eglContext);
        postDelayed(previewStartTask = new PreviewStartTask(
                surfaceTexture), 100);

    }

    @Override
    public void onReset() {
        clearPreview();
        resetPreviewConfig();
        ready = true;
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 50);
        uiHandler.removeCallbacks(refreshOsdRunnable);
        uiHandler.postDelayed(refreshOsdRunnable, 300);
    }

    /**
     * Set 300 ms after captureScreenshot; the next onFrameRendered consumes it, so one request
     * captures at most one frame.
     */
    public boolean captureNextFrame = false;
    public boolean mirrored = false;

    @Override
    public void onFrameRendered(GL2Renderer ctx, EGLContext eglContext,
                             SurfaceTexture surfaceTexture, RendererState vf) {

        if (recorder.isInitialized() && recorder.isRecording()) {
            long timestamp = surfaceTexture.getTimestamp();
            // SurfaceTexture timestamps are in nanoseconds, and a value of 0 is replaced with
            // System.nanoTime(), so the recorder never gets a zero timestamp.
            if (timestamp == 0) {
                timestamp = System.nanoTime();
            }
            recorder.finishVideo(timestamp, vf);
        }

        if (captureNextFrame) {
            // The flag is cleared before the camera check, so a request made while the camera is
            // missing is dropped rather than carried over to a later frame.
            captureNextFrame = false;
            if (camera != null) {
                mirrored = renderer.isFrontCamera;
                if (bitmapProcessor != null) {
                    bitmapProcessor.prepare(eglContext, renderer.surfaceWidth,
                            renderer.surfaceHeight, recordState.outputPath,
                            recordState.osdSize, vf);
                }
            }
        }
    }

    public ScreenShotThread bitmapProcessor;

    @Override
    public void captureScreenshot() {
        // Only starts a capture when isRotated() and isMirrored() both return true. A new
        // processor is created whose listener corrects, saves and reports the bitmap, and the
        // capture flag is raised 300 ms later.
        if (isRotated() && isMirrored()){
            bitmapProcessor = new ScreenShotThread(
                    new ScreenShotThread.ShotListener() {

                        @Override
                        public void onShot(Bitmap bitmap) {
                            // Result flag 1 means the shot was saved and its path is reported; -1
                            // means no bitmap arrived. The result is broadcast only when
                            // recordState.landscape is set, and that flag is then cleared. osdSize
                            // is reset to 80 after every shot.
                            int flag = 1;
                            String filename = null;
                            if (bitmap != null) {
                                Bitmap temp = BitmapOrientation.correctOrientation(bitmap,
                                        getPreviewConfig().isFrontFacing(), preferredAngle,
                                        mirrored, recordState.orientation);
                                // The original bitmap is recycled only when the correction
                                // returned a different bitmap, so the one that is still being
                                // saved is not recycled.
                                if (bitmap != temp) {
                                    bitmap.recycle();
                                }
                                bitmap = temp;
                                BitmapOrientation.saveProcessed(
                                        bitmap,
                                        bitmapProcessor.getRotation(),
                                        bitmapProcessor.getCurrentPath(),
                                        recordState);
                                filename = bitmapProcessor.getCurrentPath();
                            } else {
                                flag = -1;
                            }
                            if (recordState.landscape) {
                                getContext()
                                .sendBroadcast(
                                        RecorderMessageReceiver
                                                .buildResultIntent(
                                                        flag,
                                                        filename));
                                recordState.landscape = false;
                            }
                            recordState.osdSize = 80;
                        }
                    });
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    captureNextFrame = true;
                }
            }, 300);
        }
    }

    /**
     * restartPending lets onSurfaceReady run the restart early. stopped is true while startPreview
     * has the camera stopped, and isStopped reports it.
     */
    public boolean restartPending = false;
    public boolean stopped = false;

    @Override
    public void startPreview() {
        if (!started){
            if (!recorder.isRecording() && !recorder.isPreparing()) {
                restartPending = true;
                started = true;
                try {
                    if (camera != null) {
                        stopped = true;
                        camera.stopPreview();
                        closeCamera();
                        previewing = false;
                        configureCamera();
                        refreshPreview();
                        uiHandler.removeCallbacks(previewRestartTask);
                        uiHandler.postDelayed(
                                previewRestartTask, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Allocates a new buffer for the reconfigured preview size, queues it with the buffered
     * callback, and starts preview.
     */
    public Runnable previewRestartTask = new Runnable() {
        @Override
        public void run() {
            allocatePreviewBuffer();
            if (camera != null) {
                camera.addCallbackBuffer(previewBuffer);
                camera.setPreviewCallbackWithBuffer(CameraCoderTextureView.this);
                camera.startPreview();
            }
            stopped = false;
            previewing = true;
        }
    };

    @Override
    public void onSurfaceReady() {
        if (restartPending) {
            restartPending = false;
            uiHandler.removeCallbacks(previewRestartTask);
            uiHandler.post(previewRestartTask);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (started) {
            renderer.setSkipFrame(false);
            started = false;
        }
        glSurfaceView.requestRender();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames go to the custom callback only when custom data is enabled and a callback is set.
        // A frame whose length differs from the current buffer, for example after a size change,
        // is reported as (null, 0, 0).
        if (this.camera != null ) {
            IRecorderPreivewCallBack callback = RecorderManager.getInstance().getPreviewCallback();
            if (RecorderManager.getInstance().customDataEnabled && callback != null) {
                VideoEncodeConfig config = getPreviewConfig();
                if (data != null && data.length == previewBuffer.length) {
                    callback.onPreviewFrame(data, config.getPreviewWidth(),
                            config.getPreviewHeight());
                } else {
                    callback.onPreviewFrame(null, 0, 0);
                }
            }
            // With setPreviewCallbackWithBuffer the camera stops delivering frames once its
            // buffers are used up, so the buffer is queued again after every frame.
            this.camera.addCallbackBuffer(previewBuffer);

        }
    }

    @Override
    public float[] getFocusRects() {
        return RecorderManager.getInstance().focusRects;
    }

    @Override
    public void setColorEffect(String id) {
        int filterId = 0;
        try {
            filterId = Integer.parseInt(id);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(id)) {
            // with beautify on and no custom preview data, the beautify filter is applied as well
            int[] ids = RecorderManager.getInstance().isBeautifyEnabled()
                    && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                    filterId, RecorderCore.BASE_FILTER_ID_BEAUTIFY}
                    : new int[]{filterId};
            if (renderer != null) {
                renderer.setFilterIds(ids);
            }
        }
    }

    /**
     * Ignored when either id is negative. Both chains follow the beautify rule of setColorEffect,
     * and percent is passed to the renderer unchanged.
     */
    public void applyBlend(int preId, int curId,
                                double percent) {
        if (preId >= 0 && curId >= 0) {
            int[] preIds = RecorderManager.getInstance().isBeautifyEnabled()
                    && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                    preId, RecorderCore.BASE_FILTER_ID_BEAUTIFY}
                    : new int[]{preId};
            int[] curIds = RecorderManager.getInstance().isBeautifyEnabled()
                    && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                    curId, RecorderCore.BASE_FILTER_ID_BEAUTIFY}
                    : new int[]{curId};
            if (renderer != null) {
                renderer.setFilters(preIds, curIds, percent);
            }
        }
    }

    /**
     * Ids are chosen by whether each path exists: 256 for an existing previous filter and 257 for
     * an existing current filter, otherwise 0. The paths are passed on unchanged next to their id
     * chains.
     */
    public void applyBlendFilters(String preFilter, String curFilter, double percent) {
        int preId = 0;
        if (!TextUtils.isEmpty(preFilter) && FileUtils.isExist(preFilter)){
            preId = 256;
        }
        int[] preIds = RecorderManager.getInstance().isBeautifyEnabled()
                && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                preId, RecorderCore.BASE_FILTER_ID_BEAUTIFY}
                : new int[]{preId};
        int curId = 257;
        if (TextUtils.isEmpty(curFilter) || !FileUtils.isExist(curFilter)){
            curId = 0;
        }
        int[] curIds = RecorderManager.getInstance().isBeautifyEnabled()
                && !RecorderManager.getInstance().customDataEnabled ? new int[]{
                curId, RecorderCore.BASE_FILTER_ID_BEAUTIFY}
                : new int[]{curId};
        if (renderer != null){
            renderer.setFilterPaths(preFilter, preIds, curFilter, curIds, percent);
        }
    }

    @Override
    public void onFrameStart() {
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.removeCallbacks(refreshOsdRunnable);
        uiHandler.post(refreshOsdRunnable);
    }

    @Override
    public void setRendererState(GL2Renderer ctx, int size) {
        glSurfaceView.updateSize(size);
    }

    /**
     * Appends ids "0" to "4" without removing existing entries; loadFilter clears the list first
     * when it wants only the defaults.
     */
    @Override
    public void onNoFilters() {
        if (filterNames == null) {
            filterNames = new ArrayList<String>();
        }
        filterNames.add(String.valueOf(0));
        filterNames.add(String.valueOf(1));
        filterNames.add(String.valueOf(2));
        filterNames.add(String.valueOf(3));
        filterNames.add(String.valueOf(4));
    }

    @Override
    public void configureCamera() {
        super.configureCamera();
        VideoEncodeConfig config = getPreviewConfig();
        renderer.updateSize();
        refreshPreview();
        allocatePreviewBuffer();
    }

    // releases the current camera and opens the next one
    @Override
    public boolean canCapture() {
        // started keeps switches and restarts from overlapping; it stays true after a successful
        // switch until onFrameAvailable clears it and is reset if opening throws. Callbacks are
        // removed and preview is stopped before the texture is detached and the camera released.
        // The id advances cyclically: with two cameras, id 1 becomes 0.
        if (!started) {
            started = true;
            if (camera != null) {
                stopFaceDetection();
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                previewing = false;
                try {
                    camera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.release();
                camera = null;
                LogUtil.i(TAG, "switchCamera released ..");
            }
            int count = getCameraCount();
            cameraId = (cameraId + 1) % count;
            try {
                if (CoreUtils.hasFroyo()) {
                    camera = Camera.open(cameraId);
                } else {
                    camera = Camera.open();
                }
                if (camera != null) {
                    if (zoomHandler != null) {
                        zoomHandler.setMainCamera(camera);
                    }
                    // Setup follows the order of PreviewStartTask: parameters, zoom, renderer size
                    // and orientation, then buffer and texture, then frame skipping off before
                    // startPreview.
                    preparePreview();
                    recorder.setHardwareEncode(RecorderManager.getInstance().getRecorderParams().isEnableHW());
                    applyCameraParameters();
                    if (zoomHandler != null){
                        zoomHandler.initializeZoom();
                    }
                    renderer.updateSize();
                    preferredAngle = computeDisplayRotation();
                    camera.setDisplayOrientation(preferredAngle);
                    try {
                        allocatePreviewBuffer();
                        camera.addCallbackBuffer(previewBuffer);
                        camera.setPreviewCallbackWithBuffer(this);
                        camera.setPreviewTexture(renderer.getSurfaceTexture());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    renderer.setSkipFrame(false);
                    camera.startPreview();
                    LogUtil.i(TAG, "switchCamera startPreview ed ..");
                    previewing = true;
                    RecorderManager.getInstance().updatePreview();
                    // Face detection is restarted 1 s after the switch, and the zoom is reset only
                    // when recordReady is set.
                    uiHandler.postDelayed(faceStartTask,  1000);
                    if (recordReady){
                        resetZoom();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                started = false;
            }
        }
        return false;
    }
}
