/*
 * Shows the Android Camera preview in an embedded SurfaceView and hands each NV21 preview frame,
 * through one reusable callback buffer, to the recorder while recording. It also passes a frame to
 * a background thread that turns it into a mirrored, rotated and scaled JPEG snapshot. The surface
 * lifecycle drives the camera: surfaceCreated opens it after a 100 ms delay, surfaceChanged
 * resizes holder and preview, and surfaceDestroyed cancels pending tasks and closes the camera
 * unless a snapshot is still being saved. Camera, cameraId, started, recordReady and recordState
 * are shared with the base view, and the snapshot thread synchronizes on this view when it touches
 * frameBuffer or recordState.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.config.VideoEncodeConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class CameraCoderView extends CameraCoderBaseView implements
        Camera.PreviewCallback, SurfaceHolder.Callback {
    public final String tag = "CameraCoderView";
    public SurfaceView surfaceView;
    /**
     * Allocated in configureCamera at width*height*1.5 bytes, the NV21 frame size. With
     * setPreviewCallbackWithBuffer, frames are delivered only into queued buffers, so this one
     * must be queued again after every frame.
     */
    public byte[] previewBuffer;
    public SurfaceHolder surfaceHolder;

    /**
     * Fills the view with the SurfaceView and waits for its surface callbacks before it opens the
     * camera.
     */
    @SuppressWarnings("UnusedDeclaration")
    public CameraCoderView(Context context) {
        super(context);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, par);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(CameraCoderView.this);

        recordingRequested = true;
    }


    /**
     * The array is the shared previewBuffer, which onPreviewFrame queues back to the camera right
     * after this returns.
     */
    private void dispatchFrame(byte[] frameData) {
        recorder.handleFrame(frameData);
    }

    /**
     * Opens cameraId, configures it, gives the recorder the frame layout and config, then starts
     * preview and zoom. Any exception returns false. The finally block clears started only after
     * setPreviewTarget has run, so a camera switch skips the prepared notice while later opens
     * send it.
     */
    private boolean startRecordingAudio() {
        try {
            camera = Camera.open(cameraId);
            if (camera == null)
                return false;
            configureCamera();
            recorder.setFrameInfo(getFrameInfo());
            recorder.setVideoConfig(getPreviewConfig());

            setPreviewTarget();
            applyCameraParameters();

            if (zoomHandler != null) {
                zoomHandler.setMainCamera(camera);
                zoomHandler.initializeZoom();
            }
            invalidate();

            if (recordReady) {
                resetZoom();
            }

            focusCenter();


            return true;
        } catch (Exception e) {
        } finally {
            started = false;
        }
        return false;
    }


    @Override
    public boolean canCapture() {
        // Set first so that setPreviewTarget, called through startRecordingAudio, treats this as a
        // switch.
        started = true;
        if (camera != null) {
            camera.stopPreview();
            previewStarted = false;
            // Detaches the callback before release so no frame reaches this view for a released
            // camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
        previewStarted = false;
        int count = getCameraCount();
        // Cycles through the cameras. With two cameras, id 0 becomes 1 and id 1 becomes 0. A count
        // of zero throws ArithmeticException, which is not caught here.
        cameraId = (cameraId + 1) % count;
        return startRecordingAudio();
    }


    @Override
    public RecorderManager.IntPair getSizeInfo() {
        // Rotation 90 or 270 gives true and keeps output width and height in order. Rotation 0 or
        // 180 swaps them.
        boolean rotated = computeDisplayRotation() % 180 != 0;
        VideoEncodeConfig config = getPreviewConfig();
        return rotated ? new RecorderManager.IntPair(config.getOutputWidth(), config
                .getOutputHeight()) : new RecorderManager.IntPair(config.getOutputHeight(),
                config.getOutputWidth());
    }

    @Override
    public void releaseResources() {
        recordingRequested = false;
        stopPreview();
        closeCamera();
    }


    @Override
    public void onReset() {
        // Runs through resetRunnable 50 ms after a configuration change, so the preview follows
        // the new display rotation.
        if (camera != null) {
            preferredAngle = computeDisplayRotation();
            camera.setDisplayOrientation(preferredAngle);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is consumed after the base handler has seen it. Every other message reports
        // unhandled.
        if (msg.what == 1) {
            return true;
        }
        return false;
    }


    @Override
    public void setPreviewTarget() throws IOException {
        // The buffer is queued and the callback set before startPreview, so the first frame
        // already has somewhere to land. Orientation is also fixed before frames are shown.
        surfaceHolder = surfaceView.getHolder();
        if (camera != null) {
            camera.setPreviewDisplay(surfaceHolder);

            camera.addCallbackBuffer(previewBuffer);// 存储预览数据
            camera.setPreviewCallbackWithBuffer(this);
            preferredAngle = computeDisplayRotation();
            camera.setDisplayOrientation(preferredAngle);// 修正预览角度

            camera.startPreview();

            previewStarted = true;
            if (!started) {// 非切换摄像头时通知预览已打开
                RecorderManager.getInstance().notifyPrepared(1,
                        "打开预览成功");
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        postDelayed(resetRunnable, 50);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera != null) {
            // Frames go to the encoder only while recording, recordReady and saving are all true.
            // The snapshot path below is checked separately.
            if (recorder.isRecording() && recordReady && isSaving()) {
                dispatchFrame(data);
            }
            if (isMirrored()) {
                saveFrame(data);
            }

            // Skipped when this.camera is null, so a released camera never gets the buffer back.
            this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    private void saveFrame(byte[] data) {
        // The frame is copied only when a new thread is created. While a thread already exists,
        // later frames are not copied and the snapshot keeps the first one.
        if (saveThread == null)
            saveThread = new FrameSaveThread(data);
        // Starts the thread only while no save is running and the thread has not yet been started.
        if (!recordState.isReady() && saveThread != null && saveThread.getState() == Thread.State.NEW) {
            saveThread.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            try {
                focusCenter();
            } catch (Exception ex) {
                LogUtil.i("CameraCoderView", ex.getMessage());
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean isHighQuality() {
        // Reapplies parameters and re-registers buffer and callback. A null camera throws
        // NullPointerException, which lands in the catch and returns false.
        try {
            applyCameraParameters();
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("CameraCoderView", "doStartVideoRecord error!");
        }
        return false;
    }

    /**
     * At most one exists at a time. run() sets it back to null, so the next saveFrame builds a
     * fresh thread.
     */
    public FrameSaveThread saveThread;

    @Override
    public void captureScreenshot() {
        // Starts saveThread only if saveFrame has not already started it; a Thread cannot be
        // started twice.
        if (isMirrored() && !isCaptureReady()) {
            if (saveThread != null && saveThread.getState() == Thread.State.NEW) {
                saveThread.start();
            }

        }
    }

    /**
     * Written on the preview thread and read by the save thread, both under the view lock. It only
     * grows, never shrinks, and pauseCapture drops it.
     */
    public ByteBuffer frameBuffer;

    // 抓拍存储线程，摄像头预览回调方式
    public class FrameSaveThread extends Thread {
        public FrameSaveThread(byte[] data) {
            synchronized (CameraCoderView.this) {
                // Reuses the buffer when it is large enough, and otherwise replaces it with one
                // sized to the frame.
                if (frameBuffer == null) {
                    frameBuffer = ByteBuffer.allocate(data.length);
                }
                if (frameBuffer.capacity() < data.length) {
                    frameBuffer = ByteBuffer.allocate(data.length);
                }
                // Rewinding puts the write position at 0, so the frame is copied from the start of
                // the array that YuvImage reads.
                frameBuffer.rewind();
                frameBuffer.put(data);
            }
        }

        /**
         * Converts NV21 to JPEG and then to a Bitmap, mirrors it for the front camera, rotates it
         * to the display angle, scales it to the requested size and writes it to getOutputPath().
         */
        private void saveJpeg(Camera.Size previewSize) throws IOException {
            YuvImage yuv = new YuvImage(frameBuffer.array(), ImageFormat.NV21,
                    previewSize.width, previewSize.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses the intermediate JPEG at quality 80 or more; the final file uses
            // recordState.osdSize as set.
            int quality = Math.max(80, recordState.osdSize);
            yuv.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), quality, stream);

            byte[] dataBuffer = stream.toByteArray();
            Bitmap dataBitmap = BitmapFactory.decodeByteArray(dataBuffer, 0, dataBuffer.length);

            stream.close();
            Matrix matrix = new Matrix();
            if (getPreviewConfig().isFrontFacing()) {
                matrix.postScale(-1, 1);
            }

            // Angle 90 rotates by 90. Other angles rotate by 360 minus the angle: 270 also gives
            // 90, 180 gives 180, and 0 gives no rotation.
            if (preferredAngle == 90) {
                matrix.postRotate(90);
            } else {
                int rot = (360 - preferredAngle) % 360;
                if (rot != 0) {
                    matrix.postRotate(rot);
                }
            }

            Bitmap dataDisplay = Bitmap.createBitmap(dataBitmap, 0, 0, dataBitmap.getWidth(), dataBitmap.getHeight(), matrix, true);
            //判断图像与剪切范围的 缩放比
            final double fRatio = dataDisplay.getWidth() / (dataDisplay.getHeight() + 0.0);
            //新图像的边
            final int outputW = recordState.osdX;
            final double fOutputRatio = outputW / (recordState.osdY + 0.0);
            Bitmap dataOutput = dataDisplay;
            // 仅在指定了输出尺寸时缩放
            if (recordState.osdY > 0 && outputW > 0) {
                if (fRatio == fOutputRatio) {
                    dataOutput = BitmapUtils.getScaleBitmap(dataDisplay, outputW, recordState.osdY);
                } else if (fRatio > fOutputRatio) {
                    /*以高为基准*/
                    dataOutput = BitmapUtils.getScaleBitmap(dataDisplay, (int) (fRatio * recordState.osdY), recordState.osdY);
                } else {
                    /*以宽为基准*/
                    dataOutput = BitmapUtils.getScaleBitmap(dataDisplay, outputW, (int) (outputW / fRatio));
                }
            }
            String path = getOutputPath();
            // osdSize is the JPEG quality of the saved file, while the intermediate compression
            // above uses at least 80.
            BitmapUtils.saveBitmapToFile(dataOutput, recordState.osdSize, path);

            if (!dataDisplay.isRecycled()) {
                dataDisplay.recycle();
            }
            if (!dataOutput.isRecycled()) {
                dataOutput.recycle();
            }
            if (!dataBitmap.isRecycled()) {
                dataBitmap.recycle();
            }
            synchronized (CameraCoderView.this) {
                // Resets to the defaults, so the next snapshot is unscaled at quality 80 unless a
                // caller sets new values.
                recordState.osdX = 0;
                recordState.osdY = 0;
                recordState.osdSize = 80;
                // A pending landscape request gets one success broadcast carrying the file path,
                // and then the flag is cleared.
                if (recordState.landscape) {
                    getContext().sendBroadcast(
                            RecorderMessageReceiver.buildResultIntent(
                                    1, path));
                    recordState.landscape = false;
                }
            }
        }

        @Override
        public void run() {
            // Marked ready for the whole save, so saveFrame and captureScreenshot do not try to
            // start another thread meanwhile.
            recordState.setReady(true);
            Camera.Size previewSize = null;
            try {
                if (camera != null)
                    previewSize = camera
                            .getParameters().getPreviewSize();
            } catch (Exception ex) {
                // Without a preview size nothing is saved and no result is broadcast.
                previewSize = null;
            }
            synchronized (CameraCoderView.this) {
                if (previewSize != null && frameBuffer != null) {
                    try {
                        saveJpeg(previewSize);
                    } catch (Exception e) {
                        synchronized (CameraCoderView.this) {
                            // A failed save answers a pending landscape request with result -1 and
                            // no path.
                            if (recordState.landscape) {
                                getContext().sendBroadcast(
                                        RecorderMessageReceiver.buildResultIntent(
                                                -1, null));
                                recordState.landscape = false;
                            }
                        }
                    }
                }
            }
            // Clearing ready, saveThread and saving re-enables frame dispatch and lets the next
            // snapshot begin.
            recordState.setReady(false);
            saveThread = null;
            synchronized (CameraCoderView.this) {
                setSaving(false);
            }
            System.gc();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e("xxxxxxx" + toString(), "surfaceCreated");
        // Deferred by 100 ms. surfaceDestroyed removes this task if the surface goes away first.
        postDelayed(startPreviewTask, 100);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtil.e(toString(), getPreviewConfig().getWidth() + "*" + getPreviewConfig().getHeight() + "surfaceChanged" + width + "*" +
                height + "---" + getWidth() + "*" + getHeight());
        // Locks the surface buffer to the view size and re-applies the configured preview size
        // before the OSD is refreshed.
        holder.setFixedSize(getWidth(), getHeight());
        applyPreviewSize();

        updateOsd();

    }

    public Runnable startPreviewTask = new Runnable() {
        @Override
        public void run() {
            // Marks recording as requested again before openCamera, since surfaceDestroyed and
            // releaseResources clear it.
            recordingRequested = true;
            openCamera();
            setAudioMuted(isAudioMuted());
        }
    };

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        recordingRequested = false;
        removeCallbacks(resetRunnable);
        removeCallbacks(startPreviewTask);

        stopPreview();

        // The camera stays open while a snapshot is saving, because the save thread reads its
        // preview size.
        if (!isSaving()) {
            closeCamera();
        }

        LogUtil.e("surfaceDestroyed" + toString(), "surfaceDestroyed222");
    }

    @Override
    public void clearPreview() {

    }

    @Override
    public void hideOsd() {

    }

    @Override
    public void refreshPreview() {

    }

    @Override
    public void prepareRecording() {

    }

    @Override
    public void pauseCapture() {
        super.pauseCapture();
        // Dropping these means the view must be rebuilt before it can preview again.
        frameBuffer = null;
        surfaceHolder = null;
        surfaceView = null;
    }

    @Override
    public void setBeautify(boolean recording) {

    }

    @Override
    public List<String> getSupportedModes() {
        // Returns null when the camera is null or its parameters cannot be read, because the
        // exception is caught.
        List<String> supportedColorEffects = null;
        try {
            Camera.Parameters params = camera.getParameters();
            if (params != null) {
                supportedColorEffects = params.getSupportedColorEffects();
            }
        } catch (Exception e) {
        }
        return supportedColorEffects;
    }

    @Override
    public void configureCamera() {
        super.configureCamera();
        VideoEncodeConfig config = getPreviewConfig();
        if (config != null) {
            int useableWidth = config.getWidth();
            int useableHeight = config.getHeight();
            // NV21 uses 12 bits per pixel. For example, 640x480 gives 640*480*1.5 = 460800 bytes.
            previewBuffer = new byte[(int) (useableWidth * useableHeight * 1.5)];
            focusCenter();
        }
    }

    /**
     * Gates frame dispatch to the encoder and camera closing. The save thread sets it to false
     * when it finishes.
     */
    public boolean saving;

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * Preview width, height and display rotation, as the encoder reads each NV21 frame.
     */
    public int[] getFrameInfo() {
        VideoEncodeConfig config = getPreviewConfig();
        return new int[]{config.getWidth(), config.getHeight(), computeDisplayRotation()};
    }

    @Override
    public void startPreview() {
        try {
            // An IOException from setPreviewDisplay is printed and swallowed, leaving
            // previewStarted false.
            setPreviewTarget();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            previewStarted = false;
        }
    }

    public void applyPreviewSize() {
        VideoEncodeConfig config = getPreviewConfig();
        if (camera != null && config != null) {
            Camera.Parameters params = camera.getParameters();
            // Uses the configured size, the same size previewBuffer was allocated for, so each
            // frame fits the buffer.
            params.setPreviewSize(config.getWidth(), config.getHeight());
            camera.setParameters(params);
        }
    }
}
