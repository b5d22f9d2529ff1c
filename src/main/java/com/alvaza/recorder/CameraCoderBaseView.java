/*
 * Hosts an Android Camera preview inside a FrameLayout and ties it to a Recorder that encodes
 * video, microphone audio and an OSD overlay. Opening a camera runs configureCamera, which sizes
 * the preview in preparePreview, applies focus, flash, effect, zoom and exposure in
 * applyCameraParameters, and then hands the resulting VideoEncodeConfig to the recorder;
 * subclasses attach the preview target. startRecording prepares the recorder and, when
 * recordingRequested is set, starts an AudioThread whose PCM reads feed the recorder, while
 * audioHandler starts or tears down the recorder on its own looper. OsdUpdater keeps snapshotting
 * the OSD view into bitmaps for the recorder, and face results pass from FaceListener through
 * FaceHandler to FaceDetectionTask. Most settings are read from the RecorderManager singleton, and
 * videoConfig is a lazy cache that openCamera, pauseCapture and resetPreviewConfig clear.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.AudioFilter;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.recorder.config.VideoEncodeConfig;
import com.alvaza.recorder.util.CameraUtils;
import com.alvaza.recorder.util.FocusHelper;
import com.alvaza.recorder.util.ImageFiles;
import com.alvaza.recorder.util.RecorderLog;

import java.io.IOException;
import java.util.List;

/**
 * Base view that drives the camera preview, the audio capture and the recorder.
 */
public abstract class CameraCoderBaseView extends FrameLayout implements
        Handler.Callback {
    /**
     * Built once in the constructor with callbackHandler, so the recorder's messages arrive in
     * handleMessage on the looper of the thread that built this view; every recording, audio and
     * OSD call in this class ends up on this object.
     */
    public final Recorder recorder;
    /**
     * Message codes for audioHandler: startMsg calls recorder.start once audio capture is set up,
     * and errorMsg (posted by AudioThread after a failed read) tears down the recorder and the
     * audio thread.
     */
    public final int startMsg = 100;
    public final int errorMsg = 101;
    /**
     * Null while closed or after a failed open; the parameter getters and setters check it and
     * quietly do nothing, or return 0, when it is null.
     */
    public Camera camera;
    /**
     * Lazy cache filled by getPreviewConfig; openCamera, pauseCapture and resetPreviewConfig set
     * it to null so the next read fetches the manager's config again. OsdUpdater.run does nothing
     * while it is null.
     */
    public VideoEncodeConfig videoConfig;
    /**
     * Device orientation in degrees, added to the camera display orientation in getTargetRotation;
     * setOrientation changes it only while not recording.
     */
    public int orientation = 0;
    public Handler callbackHandler;
    /**
     * Fallback preview width and height, set in the constructor; preparePreview uses them when its
     * first attempt throws.
     */
    public int[] previewSize = null;
    public boolean textureView = true;
    /**
     * Runs updateOsd before updateOsdLayout, so the OSD is hidden and refreshed for the current
     * rotation before the face overlay is restarted with the matching preview size.
     */
    public Runnable refreshOsdRunnable = new Runnable() {

        @Override
        public void run() {
            updateOsd();
            updateOsdLayout();
        }
    };
    /**
     * True when either autofocus flag is set; it gates ShakeDetector registration in
     * onWindowVisibilityChanged and onDetachedFromWindow.
     */
    public boolean orientationSensing = false;
    /**
     * Chooses whether a shake refocuses while not recording; autoFocusRecording below decides the
     * same while recording.
     */
    public boolean autoFocusEnabled = false;
    public boolean autoFocusRecording = false;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread;
     * FaceListener hands it the detected faces.
     */
    public FaceHandler faceHandler = null;
    /**
     * Holds whatever FaceOverlay.detectFaces returned for the latest face set handled by
     * FaceDetectionTask.
     */
    public Bitmap faceBitmap = null;
    /**
     * Created at field initialisation and bound to the constructing thread's looper. AudioThread
     * posts errorMsg here rather than tearing down itself, because the teardown calls stopAndWait,
     * which joins the audio thread and would block forever if run on that thread.
     */
    public Handler audioHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Start path: once recorder.start succeeds, parametersDirty is cleared so
                // resumeOsd stops retrying audio, and recordReady turns true; a
                // RecorderStateException goes to the manager's error handler instead.
                case startMsg:
                    try {
                        recorder.start();
                        parametersDirty = false;
                        recordReady = true;
                    } catch (RecorderStateException e) {
                        e.printStackTrace();
                        RecorderManager.getInstance().handleRecorderError(e);
                    }
                    break;
                // Error path: the recorder is marked stopping and loses audio before it is
                // stopped, and only then is the audio thread joined and dropped; the manager then
                // receives code -3.
                case errorMsg:
                    recorder.setStopping(true);
                    recorder.setAudioEnabled(false);
                    recorder.stop(true);
                    if (audioThread != null) {
                        audioThread.stopAndWait();
                    }
                    audioThread = null;
                    RecorderManager.getInstance().handleRecorderError(new RecorderStateException(
                            -3,
                            "Audio recorder start failed!"));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Shared holder for the output path, OSD placement, mirroring, the focus flag and the ready
     * flag; only its ready field is guarded by a lock.
     */
    public RecordState recordState = new RecordState();
    /**
     * Made fresh by setupOsd and handed to the OSD builder, which schedules it.
     */
    public OsdUpdater osdUpdater;
    /**
     * Camera index, 0 or 1 from the constructor; setCameraIndex changes it and reopens the camera.
     */
    public int cameraId;
    /**
     * Only created in the constructor and only when the manager uses the modern backend;
     * pauseCapture disables it and sets it to null.
     */
    public RotationListener orientationListener;
    /**
     * Desired torch state, kept even while the camera is closed, so applyCameraParameters applies
     * it again on the next open.
     */
    public boolean torchOn;
    /**
     * Set by startFaceDetection; FaceHandler forwards faces only while it is non-null, and
     * pauseCapture sets it back to null.
     */
    public FaceDetectionTask faceTask;
    public boolean started;
    public OSDBuilder osdBuilder;
    public View osdView;
    /**
     * Asks the manager to update the preview when run.
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            RecorderManager.getInstance().updatePreview();
        }
    };
    /**
     * Non-null from startRecordingAudio until it is stopped; a Thread can only be started once, so
     * each capture builds a new AudioThread.
     */
    public AudioThread audioThread;
    public boolean audioMuted = false;
    /**
     * Gate for the recording path: while false, startRecordingAudio returns at once,
     * startRecording skips prepareRecording and audio, and OsdUpdater.run stops rescheduling
     * itself.
     */
    public boolean recordingRequested = false;
    public boolean previewing;
    public boolean osdOwned = true;
    /**
     * closeCamera calls stopPreview only while this is true, then clears it.
     */
    public boolean previewStarted = false;
    public int frameCounter = 0;
    /**
     * On a shake it refocuses through the manager: while recording only if autoFocusRecording is
     * set, otherwise only if autoFocusEnabled is set.
     */
    public ShakeDetector.OnShakeListener sensorCallback = new ShakeDetector.OnShakeListener() {

        @Override
        public void onShake() {
            if (RecorderManager.getInstance().isRecording()) {
                if (autoFocusRecording) {
                    RecorderManager.getInstance().cameraAutoFocus();
                }

            } else if (autoFocusEnabled) {
                RecorderManager.getInstance().cameraAutoFocus();
            }

        }
    };
    /**
     * Remembered so applyCameraParameters applies it again after a reopen; it is applied only if
     * the camera lists it as supported.
     */
    public String colorEffect = Camera.Parameters.EFFECT_NONE;
    /**
     * Set true by audioHandler after recorder.start succeeds and cleared by prepareRecorder.
     */
    public boolean recordReady;
    /**
     * Receives each newly opened camera in openCamera; applyCameraParameters copies its zoom value
     * into the parameters.
     */
    public ICameraZoomHandler zoomHandler;
    public String pendingPath = "";
    public int preferredAngle = 90;
    public boolean autoRotate = true;
    /**
     * 人脸检测
     */
    public FaceListener faceListener;
    /**
     * closeCamera removes this from faceHandler, so a pending start cannot run against a camera
     * that is about to be released.
     */
    public Runnable faceStartTask = new Runnable() {

        @Override
        public void run() {
            startFaceDetection();
        }
    };
    /**
     * startFaceDetection sets both flags together on success; stopFaceDetection calls into the
     * camera only when both are set.
     */
    public boolean faceDetecting = false;
    public boolean faceActive = false;
    /**
     * Set by startRecording after recorder.prepare and cleared once recorder.start succeeds; while
     * set, resumeOsd calls startRecordingAudio again.
     */
    public boolean parametersDirty = false;
    /**
     * Last app display rotation seen by RotationListener; a different reading makes it ask the
     * manager to restart the preview.
     */
    public int displayRotation = 0;

    @SuppressWarnings("deprecation")
    public CameraCoderBaseView(Context context) {
        super(context);

        // A zero colour is fully transparent, so the subclass preview shows through this layout.
        setBackgroundColor(0);
        bringToFront();
        // Derived from the concrete subclass, so both OSD sizing and the default preview size
        // depend on the view type.
        textureView = this instanceof CameraCoderTextureView;
        if (RecorderManager.getInstance().modernBackend) {
            orientationListener = new RotationListener(context
                    .getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL);
        }
        autoFocusEnabled = RecorderManager.getInstance()
                .getRecorderParams().isEnableAutoFocus();
        autoFocusRecording = RecorderManager.getInstance().getRecorderParams()
                .isEnableAutoFocusRecording();

        // Shake listening is only worth registering when a shake can cause a refocus in at least
        // one recording state.
        orientationSensing = autoFocusEnabled || autoFocusRecording;

        parametersDirty = false;
        faceHandler = new FaceHandler();
        // Default preview size: 1280x720 for texture views and 640x480 otherwise; preparePreview
        // falls back to these values.
        if (textureView) {
            previewSize = new int[]{1280, 720};
        } else {
            previewSize = new int[]{640, 480};
        }

        // Built before the recorder, because the Recorder constructor takes this handler for its
        // callbacks.
        callbackHandler = new Handler(this);
        recorder = new Recorder(context, 0, callbackHandler);
        faceListener = new FaceListener(faceHandler);
        // The front camera (index 1) is used only when there is more than one camera and the
        // params enable the front camera; for example, a device with one camera always gets index
        // 0.
        if (getCameraCount() > 1) {
            if (RecorderManager.getInstance().getRecorderParams().isEnableFront()) {
                cameraId = 1;
            } else {
                cameraId = 0;
            }
        } else {
            cameraId = 0;
        }

    }

    /**
     * Turns audio on in the recorder and queues startMsg so recorder.start runs on audioHandler.
     * With no audio config, or with a thread already capturing, it only queues the start;
     * otherwise it first configures and starts a new AudioThread. Removing pending startMsg first
     * keeps at most one start queued. Any failure stops the recorder, drops the thread and is
     * rethrown as RecorderStateException code -3 with the cause attached.
     */
    private void startRecordingAudio() throws RecorderStateException {
        // Nothing happens unless recording was requested, so a call from resumeOsd or
        // startRecording is a no-op in that case.
        if (!recordingRequested) {
            return;
        }
        if (recorder != null) {
            recorder.setStopping(false);
            recorder.setAudioEnabled(true);
        }
        if (RecorderManager.getInstance().getRecorderParams().getAudioConfig() == null
                || audioThread != null) {
            audioHandler.removeMessages(startMsg);
            audioHandler.obtainMessage(startMsg).sendToTarget();
            return;
        }

        try {
            if (recorder != null) {
                recorder.setAudioEnabled(true);
            }
            audioThread = new AudioThread();
            audioThread.configure(RecorderManager.getInstance().getRecorderParams()
                    .getAudioConfig());
            audioThread.startCapture();
            audioHandler.removeMessages(startMsg);
            audioHandler.obtainMessage(startMsg).sendToTarget();
        } catch (Exception e) {
            recorder.stop(true);
            audioThread = null;
            if (recorder != null) {
                recorder.setAudioEnabled(false);
            }
            throw new RecorderStateException(
                    -3,
                    "Audio recorder start failed!！",
                    e);
        }
    }

    /**
     * Each exposure getter reads fresh Camera.Parameters, so an unopened camera and a camera with
     * a range of zero give the same answer, 0.
     */
    public int getMaxExposure() {
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            if (null != parameters) {
                return parameters.getMaxExposureCompensation();
            }
        }
        return 0;
    }

    public int getMinExposure() {
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            if (null != parameters) {
                return parameters.getMinExposureCompensation();
            }
        }
        return 0;
    }

    public int getExposureCompensation() {
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            if (null != parameters) {
                return parameters.getExposureCompensation();
            }
        }
        return 0;
    }

    public boolean isRecording() {
        if (null == recorder) {
            return false;
        }
        return recorder.isRecording();
    }

    /**
     * Packs state into one int: -1 without a recorder, -2 when not recording, -3 while paused, and
     * otherwise the recorder's recording duration.
     */
    public int getRecordStatus() {
        if (recorder == null) {
            return -1;
        } else if (!recorder.isRecording()) {
            return -2;
        } else if (recorder.isPaused()) {
            return -3;
        } else {
            return recorder.getRecordDuration();
        }
    }

    /**
     * Uses the same -1 and -2 codes as getRecordStatus, but returns -3 while recording unpaused
     * and the recorder's pause duration only while paused.
     */
    public int getRecordProgress() {
        if (recorder == null) {
            return -1;
        } else if (!recorder.isRecording()) {
            return -2;
        } else if (!recorder.isPaused()) {
            return -3;
        } else {
            return recorder.getPauseDuration();
        }
    }


    public abstract void releaseResources();

    public abstract List<String> getSupportedModes();

    /**
     * Returns 1 when CoreUtils.hasFroyo is false, which makes the constructor settle on camera 0.
     */
    @TargetApi(9)
    public int getCameraCount() {
        if (CoreUtils.hasFroyo()) {
            return Camera.getNumberOfCameras();
        } else {
            return 1;
        }
    }

    /**
     * Returns the cached config and fetches the manager's video config only on first use, so
     * repeated calls return the same object until the cache is cleared.
     */
    public VideoEncodeConfig getPreviewConfig() {
        if (videoConfig == null) {
            videoConfig = RecorderManager.getInstance().getRecorderParams()
                    .getVideoConfig();
        }
        return videoConfig;
    }

    public void resetPreviewConfig() {
        videoConfig = null;
    }

    /***
     * Opens the selected camera and configures it.
     */
    public void openCamera() {
        try {
            videoConfig = null;
            if (CoreUtils.hasFroyo()) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            configureCamera();
            setPreviewTarget();
            if (zoomHandler != null) {
                zoomHandler.setMainCamera(camera);
                zoomHandler.initializeZoom();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            RecorderManager.getInstance()
                    .broadcastError(
                            getContext(),
                            0,
                            new RecorderStateException(-2, e.getMessage()));

        }

    }

    /**
     * Cancels a pending face-detection start, then stops detection and clears both preview
     * callbacks before stopPreview and release, so no callback is left registered on a released
     * camera. faceActive is cleared even if no camera was open.
     */
    public void closeCamera() {

        if (faceHandler != null) {
            faceHandler.removeCallbacks(faceStartTask);
        }
        if (null != camera) {
            stopFaceDetection();
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            if (previewStarted) {
                camera.stopPreview();
                previewStarted = false;
            }
            camera.release();
            camera = null;

        }
        faceActive = false;
    }

    /**
     * While the recorder has been prepared but not started (parametersDirty), it tries
     * startRecordingAudio again and only prints a failure; it then rebuilds the OSD.
     */
    public void resumeOsd() {
        if (parametersDirty) {
            try {
                startRecordingAudio();
            } catch (RecorderStateException e) {
                e.printStackTrace();
            }

        }
        setupOsd();
    }

    public abstract void onReset();

    /*********
     * 启动录制进程
     */
    public abstract void prepareRecording();

    /*********
     * 设置预览目标
     */
    public abstract void setPreviewTarget() throws IOException;

    /**
     * Hides the OSD for the current rotation, then has the updater recompute its sizes.
     */
    public void updateOsd() {
        if (osdBuilder != null) {
            osdBuilder.hideOsd(osdView, isRotated());
        }
        if (osdUpdater != null) {
            osdUpdater.refresh();
        }
    }

    /**
     * Always removes the previous OSD first. A builder the manager creates for this view is owned
     * and cleaned up on removal; otherwise the manager's shared builder is borrowed and only
     * detached later. A new OsdUpdater is made each time, so it picks up the current rotation and
     * config.
     */
    public void setupOsd() {
        removeOsd();
        osdBuilder = RecorderManager.getInstance().createOsdBuilder(getContext());
        if (osdBuilder != null) {
            osdOwned = true;
        } else {
            osdOwned = false;
            osdBuilder = RecorderManager.getInstance().getOsdBuilder();
        }

        if (osdBuilder != null) {
            osdBuilder.setTextureMode(textureView);
            osdView = osdBuilder.attachOsd(this, isRotated(), orientation);
            osdUpdater = new OsdUpdater();
            osdBuilder.setUpdater(osdUpdater);
        }

    }

    /**
     * Detaches the OSD view from this layout; only an owned builder is cleaned up and forgotten,
     * and a borrowed one stays referenced. The recorder then receives a null bitmap with all four
     * coordinates set to -1.
     */
    public void removeOsd() {
        if (osdBuilder != null) {
            osdBuilder.removeOsd(osdView, this, osdUpdater);
            if (osdOwned) {
                osdView = null;
                osdBuilder.cleanUp();
                osdBuilder = null;
            }
        }
        if (recorder != null) {
            recorder.updateOSD(null, -1, -1, -1, -1);
        }

    }

    /**
     * Reports recorder.isPaused, or false without a recorder.
     */
    public boolean isRecorderReady() {
        if (null == recorder) {
            return false;
        }
        return recorder.isPaused();
    }

    public abstract boolean isHighQuality();

    public abstract boolean canCapture();

    /**
     * Device orientation plus camera display orientation, wrapped at 360; for example, orientation
     * 90 with display orientation 270 gives 360 % 360 = 0.
     */
    public int getTargetRotation() {
        return (orientation + computeDisplayRotation()) % 360;
    }

    /**
     * With a capture thread this is its running flag; without one it falls back to whether the
     * recorder is preparing.
     */
    public boolean isAudioRecording() {
        if (audioThread != null) {
            return audioThread.isRunning();
        }
        return recorder != null && recorder.isPreparing();
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        this.zoomHandler = zoomHandler;
    }

    /**
     * Builds one Parameters set from the camera's current values and the manager's settings and
     * commits it with a single setParameters call. An exception is logged and returned as false,
     * and a closed camera also gives false.
     */
    @SuppressLint("NewApi")
    public boolean applyCameraParameters() {
        Camera cam = camera;
        if (cam == null) {
            LogUtil.i("CameraCoderBaseView", "The Camera is closed the time!");
            return false;
        }

        try {
            Camera.Parameters param = cam.getParameters();
            param.set("max-num-detected-faces-hw", 2);
            CameraUtils.setPreviewFps(param, 30000);
            param.setRecordingHint(RecorderManager.getInstance().getRecorderParams().isEnableRecordingHint());
            List<String> modes = param.getSupportedFocusModes();
            // Plain auto focus is preferred, then continuous video; if neither is supported, the
            // focus mode is left as it was. doFocus only runs a centre autoFocus when the mode
            // ended up as auto.
            if (CameraUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, modes)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (CameraUtils.isSupported(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    modes)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            // Spot metering is requested only for a front-facing config, and only when the
            // camera's auto-exposure-values string mentions spot-metering.
            if (useSpotMetering()) {
                String spot = param.get("auto-exposure-values");
                if (spot != null && spot.indexOf("spot-metering") >= 0) {
                    param.set("auto-exposure", "spot-metering");
                }
            }

            // The zoom handler's value is applied only when the camera reports zoom support.
            if (param.isZoomSupported() && zoomHandler != null) {

                param.setZoom(zoomHandler.getZoomValue());

            }

            // The stored effect is applied only if it is in the supported list; otherwise the
            // camera keeps its current effect.
            List<String> filters = param.getSupportedColorEffects();
            if (CameraUtils.isSupported(colorEffect, filters)) {
                param.setColorEffect(colorEffect);
            }
            // flash mode.
            param.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            param.set("max-num-detected-faces-hw", 2);
            if (RecorderManager.getInstance().getRecorderParams()
                    .isToggleVideoStabilization()
                    && param.isVideoStabilizationSupported()) {
                param.setVideoStabilization(true);
            }

            CameraUtils.setExposure(cam,
                    RecorderManager.getInstance().getRecorderParams()
                            .getExposureCompensation());
            camera.setParameters(param);
            return true;
        } catch (Exception e) {
            RecorderLog.writeLog("setCameraParameters->" + e.getMessage() + "..");
            return false;
        }

    }

    /*********
     * 配置相机
     */
    public void configureCamera() {
        preparePreview();

        applyCameraParameters();

        VideoEncodeConfig previewConfig = getPreviewConfig();
        VideoEncodeConfig encodeConfig = getPreviewConfig();
        encodeConfig.setVideoSize(previewConfig.getWidth(), previewConfig.getHeight(), false);
        encodeConfig.setFrontFacing(previewConfig.isFrontFacing());
        encodeConfig.setFrameRate(Math.min(30, encodeConfig.getFrameRate()));
        encodeConfig.setOutputSize(previewConfig.getOutputWidth(), encodeConfig
                .getOutputHeight());
        recorder.setVideoConfig(encodeConfig);
        recorder.setHardwareEncode(RecorderManager.getInstance().getRecorderParams()
                .isEnableHW());
        recorder.setAudioConfig(RecorderManager.getInstance().getRecorderParams()
                .getAudioConfig());
        // Rotation is set last, so it uses the cameraId and orientation that are current after
        // configuration.
        recorder.setRotation(getTargetRotation());

    }

    /**
     * Picks the preview size, writes it to both the camera parameters and the cached config, then
     * records the camera facing, reapplies beautify and updates the preview. In low-preview or
     * low-beautify mode it takes selectPreviewSize's 640x360 or 640x480; otherwise it fits the
     * config's own size to the supported list. If anything throws, the catch fetches fresh
     * parameters and repeats the choice, this time starting from the view's default previewSize.
     */
    public void preparePreview() {
        VideoEncodeConfig config = getPreviewConfig();
        int[] sizes = this.previewSize;
        int previewWidth = sizes[0], previewHeight = sizes[1];
        Camera.Parameters parameters;

        try {
            parameters = camera.getParameters();
            parameters
                    .setRecordingHint(RecorderManager.getInstance().getRecorderParams()
                            .isEnableRecordingHint());

            if (RecorderManager.getInstance().getRecorderParams()
                    .isEnableLowPreview()
                    || RecorderManager.getInstance().isLowBeautifyEnabled()) {
                Camera.Size picPreviewSize = selectPreviewSize(
                        camera,
                        parameters.getSupportedPreviewSizes());
                if (null != picPreviewSize) {
                    parameters.setPreviewSize(
                            picPreviewSize.width,
                            picPreviewSize.height);
                    config.setSize(picPreviewSize.width, picPreviewSize.height);
                } else {
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    config.setSize(previewWidth, previewHeight);
                }
            } else {
                Camera.Size previewSize;
                // A Size built from the config's requested width and height goes to fitSize; the
                // config then takes whatever width and height previewSize holds after that call.
                previewSize = camera.new Size(
                        config.getWidth(),
                        config.getHeight());
                CameraUtils.fitSize(
                        previewSize,
                        parameters.getSupportedPreviewSizes());
                config.setSize(previewSize.width, previewSize.height);
                parameters.setPreviewSize(
                        config.getWidth(),
                        config.getHeight());
            }

            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.writeLog(toString() + "preparePreview-Exception"
                    + e.getMessage() + "..");
            LogUtil.e(
                    "CameraCoderBaseView",
                    "preparePreview->" + e.getMessage() + "..");
            Camera.Size previewSize;
            // In the retry the starting size is the view default (1280x720 or 640x480), not the
            // config's size, so a bad config size cannot make the second attempt fail the same
            // way.
            previewSize = camera.new Size(previewWidth, previewHeight);
            parameters = camera.getParameters();
            parameters
                    .setRecordingHint(RecorderManager.getInstance().getRecorderParams()
                            .isEnableRecordingHint());
            if (RecorderManager.getInstance().getRecorderParams()
                    .isEnableLowPreview()
                    || RecorderManager.getInstance().isLowBeautifyEnabled()) {
                Camera.Size picPreviewSize = selectPreviewSize(
                        camera,
                        parameters.getSupportedPreviewSizes());
                if (null != picPreviewSize) {
                    parameters.setPreviewSize(
                            picPreviewSize.width,
                            picPreviewSize.height);
                    config.setSize(picPreviewSize.width, picPreviewSize.height);
                } else {
                    CameraUtils.fitSize(
                            previewSize,
                            parameters.getSupportedPreviewSizes());
                    parameters.setPreviewSize(
                            previewSize.width,
                            previewSize.height);
                    config.setSize(previewSize.width, previewSize.height);
                }
            } else {
                CameraUtils.fitSize(previewSize,
                        parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(previewSize.width,
                        previewSize.height);
                config.setSize(previewSize.width, previewSize.height);
            }

            camera.setParameters(parameters);
        }

        // Facing comes from CameraInfo for the current cameraId; without hasFroyo it is always
        // rear-facing. useSpotMetering and doFocus later read this flag.
        if (CoreUtils.hasFroyo()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            config.setFrontFacing(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            config.setFrontFacing(false);
        }
        setBeautify(RecorderManager.getInstance().getRecorderParams().isEnableBeautify());
        RecorderManager.getInstance().updatePreview();
    }

    /**
     * Returns 640x360 when the camera supports it, otherwise 640x480.
     */
    public static Camera.Size selectPreviewSize(Camera cam, List<Camera.Size> sizes) {
        int size = sizes.size();
        // Starts at 640x480 and only its height is overwritten when a 640x360 entry is found. For
        // example, [1280x720, 640x360] gives 640x360, while [1280x720, 800x600] or an empty list
        // gives 640x480 without checking whether that size is listed.
        Camera.Size result = cam.new Size(640, 480);
        Camera.Size prev;
        for (int i = 0; i < size; i++) {
            prev = sizes.get(i);
            if (prev.width == 640) {
                if (prev.height == 360) {
                    result.height = prev.height;
                    break;
                }
            }
        }

        return result;
    }

    /*********
     * pause capture
     */
    public void pauseCapture() {
        if (audioThread != null) {
            audioThread.stopAndWait();
            audioThread = null;
        }

        if (recorder != null) {

            recorder.release();
        }

        releaseResources();

        if (null != faceTask) {
            if (null != faceHandler) {
                // The face task is dropped only when faceHandler exists to remove it from.
                faceHandler.removeCallbacks(faceTask);
                faceTask = null;
            }
        }

        removeAllViews();
        // Clearing the cache makes the next getPreviewConfig fetch the manager's config again.
        videoConfig = null;
        removeOsd();
        ShakeDetector.getInstance(getContext())
                .release();
        if (null != orientationListener) {
            orientationListener.disable();
            // Nothing in this class creates the listener again, so rotation tracking stays off for
            // this view after a pause.
            orientationListener = null;
        }
        LogUtil.i("onPause", toString());


    }

    /**
     * 设置滤镜
     *
     * @param filter 滤镜效果
     */
    public void setColorEffect(String filter) {
        // The effect is stored even while the camera is closed, so the next applyCameraParameters
        // uses it; with an open camera the parameters are written back even when the effect is
        // unsupported and was not set.
        colorEffect = filter;
        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                List<String> filters = param.getSupportedColorEffects();
                if (CameraUtils.isSupported(colorEffect,
                        filters)) {
                    LogUtil.i(
                            "CameraCoderBaseView",
                            "setColorEffect:" + colorEffect);
                    param.setColorEffect(colorEffect);
                }
                camera.setParameters(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /******
     * focus at (x, y)
     */
    private void doFocus(final boolean centerAuto, final float focusX,
                         final float focusY, final AutoFocusCallback focusCallback) {

        if (camera != null) {
            if (!videoConfig.isFrontFacing()) {
                if (centerAuto && camera.getParameters().getFocusMode()
                        .equals(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            if (null != focusCallback) {
                                focusCallback.onAutoFocus(success);
                            }

                        }
                    });
                    return;
                } else {
                    final int previewWidth = getPreviewConfig().getWidth();
                    final int previewHeight = getPreviewConfig()
                            .getHeight();
                    FocusHelper.focus(
                            camera,
                            focusX,
                            focusY,
                            getWidth(),
                            getHeight(),
                            previewWidth,
                            previewHeight,
                            focusCallback);

                }
            }
            recordState.flagSet = false;
        }

    }

    /**
     * Posted to the view's queue, so it runs on the UI thread and reads the view size when it runs
     * rather than when it is called.
     */
    public void focusCenter() {
        post(new Runnable() {
            @Override
            public void run() {
                doFocus(true, getWidth() / 2, getHeight() / 2, null);
            }
        });
    }

    /***********
     * focus at (x, y)
     */
    public void focusAt(final int x, final int y, final AutoFocusCallback focusCallback) {
        // A point outside the view falls back to the centre; for example, a 1080x1920 view with a
        // tap at (-5, 300) focuses at (540, 960). The edges count as inside, so x equal to
        // getWidth is kept.
        final int focusX;
        final int focusY;
        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
            focusX = getWidth() / 2;
            focusY = getHeight() / 2;
        } else {
            focusX = x;
            focusY = y;
        }
        post(new Runnable() {
            @Override
            public void run() {
                doFocus(false, focusX, focusY, focusCallback);
            }
        });
    }


    public abstract void clearPreview();

    public boolean isCaptureReady() {
        return recordState.isReady();
    }

    public void setMirrored(boolean mirrored) {
        recordState.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return recordState.mirrored;
    }

    /**
     * Updates both the flag and the recorder, while muteRecorderAudio below changes only the
     * recorder, so isAudioMuted keeps reporting the last value set here.
     */
    public void setAudioMuted(boolean mute) {
        audioMuted = mute;
        recorder.setAudioMute(mute);
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void muteRecorderAudio(boolean mute) {
        recorder.setAudioMute(mute);
    }

    public void setMixAudio(boolean enable) {
        if (recorder != null) {
            recorder.enableMixAudio(enable);
        }
    }

    /**
     * True only when a recorder exists and accepts the level with a non-negative result.
     */
    public boolean setAudioNoiseLevel(int level) {
        boolean ret = false;
        if (recorder != null) {
            if (recorder.setAudioNsLevel(level) >= 0) {
                ret = true;
            }
        }
        return ret;
    }

    public void setAudioVolume(int volume) {
        if (recorder != null) {
            recorder.setVolume(volume);
        }
    }

    /**
     * Passes the manager's player array to the recorder only when both exist.
     */
    public void bindMediaPlayers() {
        ExtMediaPlayer[] players = RecorderManager.getInstance().getPlayerArray();
        if (players != null) {
            if (recorder != null) {
                recorder.onBind(players);
            }
        }
    }

    /**
     * Recorder callbacks arrive here through callbackHandler. For message 1, once the recorder is
     * no longer recording the audio thread is joined and dropped; the message is reported as
     * handled whether or not that happened, and any other code returns false.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            if (!recorder.isRecording()) {
                if (audioThread != null) {
                    audioThread.stopAndWait();
                    audioThread = null;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false only when setZoomState throws; with no zoom handler there is nothing to reset
     * and it returns true.
     */
    public boolean resetZoom() {
        boolean ret = true;
        try {
            if (zoomHandler != null) {
                zoomHandler.setZoomState(0);
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * With an open camera, the value is stored in the manager's params, so applyCameraParameters
     * uses it on the next open, and is also applied right away.
     */
    public boolean setExposure(int exposure) {
        boolean b = false;
        if (camera != null) {
            RecorderManager.getInstance().getRecorderParams()
                    .setExposureCompensation(exposure);
            CameraUtils.setExposure(camera, exposure);

        }
        return b;
    }

    public abstract void hideOsd();

    public abstract void refreshPreview();

    /**
     * Records the enabled state and builds or removes the OSD to match.
     */
    public void setOsdEnabled(boolean enabled) {
        started = enabled;
        if (enabled) {
            setupOsd();
        } else {
            removeOsd();
        }
    }

    /**
     * Restarts FaceOverlay with the preview size swapped when the display orientation is 90 or
     * 270, so a 1280x720 config is passed as 720x1280 and face coordinates line up with the
     * rotated image.
     */
    public void updateOsdLayout() {
        VideoEncodeConfig videoConfig = getPreviewConfig();
        if (computeDisplayRotation() % 180 != 0) {
            FaceOverlay.start(
                    getContext(),
                    cameraId,
                    getTargetRotation(),
                    videoConfig.getHeight(),
                    videoConfig
                            .getWidth());
        } else {
            FaceOverlay.start(
                    getContext(),
                    cameraId,
                    getTargetRotation(),
                    videoConfig.getWidth(),
                    videoConfig
                            .getHeight());
        }

    }

    /**
     * Sets the mode before any check, so a rejected call still leaves the new mode. It rejects a
     * preparing or running recorder (-4), mode 1 with a URL that is empty or does not start with
     * rtmp (-9), and mode 1 with no network (-6). It then prepares, sets the rotation and marks
     * parametersDirty; only with recordingRequested does it call prepareRecording and start audio.
     */
    public void startRecording(int nMode, String url, String format, double nMaxsec)
            throws RecorderStateException {
        recorder.setMode(nMode);
        if (recorder.isPreparing()) {
            throw new RecorderStateException(-4, "录制准备中..");
        }
        if (recorder.isRecording()) {
            throw new RecorderStateException(-4, "录制进行中..");
        }
        if (nMode == 1) {
            if (TextUtils.isEmpty(url) || !url.startsWith("rtmp")) {
                throw new RecorderStateException(-9, "直播地址无效!");
            }
        }
        if (!recordReady && !isHighQuality()) {
            recordReady = false;
        }
        if (nMode == 1) {
            if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                throw new RecorderStateException(-6, "无网络连接!");
            }
        }
        recorder.prepare(url, format, nMaxsec);
        recorder.setRotation(getTargetRotation());
        parametersDirty = true;
        if (recordingRequested) {
            prepareRecording();
            startRecordingAudio();
        }

    }

    /**
     * True for a target rotation of 90 or 270, for example, and false for 0 or 180.
     */
    public boolean isRotated() {
        return getTargetRotation() % 180 != 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops shake listening and disables the orientation listener without setting it to null, so
     * becoming visible again can turn it back on.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationSensing) {
            ShakeDetector.getInstance(getContext())
                    .unregister();

            ShakeDetector.getInstance(getContext())
                    .setListener(null);
        }
        if (null != orientationListener) {
            orientationListener.disable();
        }

    }

    /**
     * When the view becomes visible, it enables the orientation listener and sets the shake
     * listener before registering; when hidden, it clears the listener before unregistering, so no
     * shake callback arrives while hidden.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (null != orientationListener) {
                orientationListener.enable();
            }
            if (orientationSensing) {
                ShakeDetector.getInstance(getContext())
                        .setListener(
                                sensorCallback);

                ShakeDetector.getInstance(getContext())
                        .register();
            }
        } else {
            if (null != orientationListener) {
                orientationListener.disable();
            }
            if (orientationSensing) {
                ShakeDetector.getInstance(getContext())
                        .setListener(null);
                ShakeDetector.getInstance(getContext())
                        .unregister();
            }
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * The state is stored first so a later open applies it; with an open camera the flash mode is
     * written only when torch mode is supported, and failures are only logged.
     */
    public boolean setTorch(boolean onOff) {
        torchOn = onOff;
        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                List<String> flashModes = param.getSupportedFlashModes();
                if (CameraUtils.isSupported(
                        Camera.Parameters.FLASH_MODE_TORCH,
                        flashModes)) {
                    param
                            .setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
                                    : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(param);
                }
            } catch (Exception e) {
                LogUtil.e("CameraCoderBaseView", "setFlashMode->" + e.getMessage() + "..");
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Refreshes the overlay geometry, then starts hardware face detection only if it is not
     * already active; a repeat call while active just refreshes the geometry and returns the
     * current faceDetecting. Each start makes a new FaceDetectionTask, which FaceHandler needs
     * before it forwards faces. A failure clears both flags and returns false.
     */
    public boolean startFaceDetection() {
        try {
            if (camera != null) {
                updateOsdLayout();
                if (!faceActive) {
                    try {
                        camera.setFaceDetectionListener(
                                faceListener);
                        camera.startFaceDetection();
                        faceActive = true;
                        faceDetecting = true;
                        faceTask = new FaceDetectionTask();

                    } catch (Exception e) {
                        e.printStackTrace();
                        faceActive = false;
                        faceDetecting = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            faceActive = false;
            faceDetecting = false;
        }
        return faceDetecting;
    }

    /**
     * The camera is told to stop only when it is open and both flags are set; faceActive is then
     * cleared either way so the next start runs fully, and the preview and face overlay are
     * cleared.
     */
    public boolean stopFaceDetection() {
        if (camera != null && faceActive && faceDetecting) {
            try {
                camera.stopFaceDetection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.setFaceDetectionListener(null);
        }
        faceActive = false;
        clearPreview();
        hideFaceRects();
        return true;
    }

    public void hideFaceRects() {
        FaceOverlay.reset();
    }

    /**
     * Also fills the config cache as a side effect, since it assigns the result of
     * getPreviewConfig to videoConfig.
     */
    public boolean useSpotMetering() {
        videoConfig = getPreviewConfig();
        return videoConfig.isFrontFacing();
    }

    public void setAudioFilter(AudioFilter filter) {
        if (recorder != null) {
            if (filter != null) {
                recorder.setAudioFilter(filter.ordinal());
            }
        }
    }

    public abstract void setBeautify(boolean enabled);

    /**
     * Reads the path under this view's monitor.
     */
    public String getOutputPath() {
        synchronized (this) {
            return recordState.outputPath;
        }

    }

    /**
     * An empty or null path is replaced with a new path made by ImageFiles.createPath with the jpg
     * extension.
     */
    public void setOutputPath(String path) {
        if (TextUtils.isEmpty(path)) {
            recordState.outputPath = ImageFiles.createPath("jpg");
        } else {
            recordState.outputPath = path;
        }
    }

    /**
     * Ignored while recording, so the rotation the recorder got in startRecording stays in force;
     * the OSD is laid out again only when the value actually changes.
     */
    public void setOrientation(int orientation) {
        if (recorder.isRecording()) {
            return;
        }
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (osdBuilder != null) {
                osdBuilder.layoutOsd(orientation, osdView);
            }
        }


    }

    /**
     * Also copies the current orientation into recordState alongside the OSD position, size and
     * landscape flag.
     */
    public void setOsdParams(int x, int y, int size, boolean landscape) {
        recordState.orientation = orientation;
        recordState.osdX = x;
        recordState.osdY = y;
        recordState.osdSize = size;
        recordState.landscape = landscape;
    }


    /**
     * Draws the OSD view into a bitmap and hands it to the recorder while recording.
     */
    public class OsdUpdater implements Runnable {
        /**
         * The source size starts at 1 rather than 0; refresh overwrites all of these sizes in the
         * constructor.
         */
        public VideoEncodeConfig config;
        public Rect cropRect = new Rect();
        public int outWidth = 0, outHeight = 0, srcWidth = 1, srcHeight = 1;
        public boolean portrait = true;
        public int[] sizeBuffer = new int[2];
        public RectF displayRect = new RectF();

        public OsdUpdater() {
            refresh();
        }

        /**
         * Recomputes the sizes from the current config and rotation. srcWidth and srcHeight are
         * the encoder output size. For a texture view, the out size is the config size, swapped
         * when isRotated is false, so a 1280x720 config becomes 720x1280; for other views both
         * branches use the view's own size.
         */
        public void refresh() {
            config = getPreviewConfig();

            portrait = isRotated();
            srcWidth = config.getOutputWidth();
            srcHeight = config
                    .getOutputHeight();
            if (textureView) {
                if (portrait) {
                    outWidth = config.getWidth();
                    outHeight = config.getHeight();
                } else {
                    outWidth = config.getHeight();
                    outHeight = config.getWidth();
                }
            } else {
                if (portrait) {
                    outWidth = getWidth();
                    outHeight = getHeight();
                } else {
                    outWidth = getWidth();
                    outHeight = getHeight();
                }
            }
        }

        /**
         * Does nothing without a builder or a cached config. Under the recorder's lock, and only
         * while recordingRequested is set, it refreshes the OSD view, captures it into a bitmap
         * while recording unpaused, and passes the placement captureOsd wrote into displayRect as
         * left, top, right and bottom. It then schedules itself again through the builder with
         * delay 100, so clearing recordingRequested ends the cycle.
         */
        @Override
        public void run() {
            if (osdBuilder == null || videoConfig == null) {
                return;
            }
            synchronized (recorder) {

                if (recordingRequested) {
                    osdBuilder.refreshOsd(osdView);
                    if (recorder.isRecording() && !recorder.isPaused()) {
                        refresh();
                        cropRect.set(0, 0, outWidth, outHeight);
                        Bitmap bmp = osdBuilder
                                .captureOsd(
                                        osdView,
                                        outWidth,
                                        outHeight,
                                        config.getWidth(),
                                        config
                                                .getHeight(),
                                        portrait,
                                        srcWidth,
                                        srcHeight,
                                        displayRect);

                        if (bmp != null) {
                            recorder.updateOSD(
                                    bmp,
                                    displayRect.left,
                                    displayRect.top,
                                    displayRect.right,
                                    displayRect.bottom);
                        }
                    }
                    osdBuilder.postDelayed(osdView, this, 100);
                }
            }

        }

    }

    /**
     * Follows device orientation readings. Each known reading updates the rounded rotation and the
     * app display rotation. A display rotation that differs from displayRotation asks the manager
     * to restart the preview when not recording, and is then stored; otherwise the reading only
     * turns the face overlay on or off depending on how far the device is from the display's
     * orientation.
     */
    public class RotationListener extends OrientationEventListener {
        public int lastOrientation;
        public int lastRotation = -1;
        public int appRotation = 0;

        public RotationListener(Context context, int rate) {
            super(context, rate);
        }

        /**
         * The caller ignores the return value and uses only the fields this updates; lastRotation
         * is passed back in so roundOrientation can take the previous rotation into account.
         */
        private int computeRotation() {
            lastRotation = CameraUtils.roundOrientation(
                    lastOrientation,
                    lastRotation);
            appRotation = CameraUtils.getDisplayRotation(getContext()
                    .getApplicationContext());
            return (lastRotation + appRotation) % 360;
        }

        @Override
        public void onOrientationChanged(int arg0) {

            if (arg0 != ORIENTATION_UNKNOWN) {
                lastOrientation = arg0;
                computeRotation();
                if (displayRotation != appRotation) {
                    if (!isRecording()) {
                        LogUtil.i(
                                "change", arg0 + "---tdisplayRotation--" + displayRotation);

                        RecorderManager.getInstance().restartPreview();
                    }
                    // Stored even while recording, so a display change during recording skips the
                    // preview restart instead of postponing it.
                    displayRotation = appRotation;

                } else {
                    // With displayRotation 0, readings from 30 to 325 turn the overlay off, so 20
                    // or 340 keep it on. Otherwise the check is displayRotation + reading - 360
                    // within 35 either way: with displayRotation 90, a reading of 275 gives 5 and
                    // keeps it on, while 180 gives -90 and turns it off.
                    int tempRotation = displayRotation + arg0;
                    if (displayRotation == 0) {
                        if (arg0 >= 30 && arg0 <= 325) {
                            FaceOverlay.setEnabled(false);

                        } else {
                            FaceOverlay.setEnabled(true);
                        }
                    } else {
                        tempRotation -= 360;
                        if (Math.abs(tempRotation) > 35) {
                            FaceOverlay.setEnabled(false);
                        } else {
                            FaceOverlay.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    public void notifyOrientationChange() {
        if (osdBuilder != null) {
            osdBuilder.onOriChange(osdView);
        }
    }

    /**
     * Plain state holder; only ready is read and written under this object's lock, and the other
     * fields are set directly.
     */
    public static class RecordState {
        public String outputPath;
        public boolean flagSet;

        public int orientation = 0;
        public int osdX = 0;
        public int osdY = 0;
        public int osdSize = 80;
        public boolean landscape = false;
        public boolean mirrored;
        public boolean ready = false;

        public void setReady(boolean ready) {
            synchronized (this) {
                this.ready = ready;
            }

        }

        public boolean isReady() {
            synchronized (this) {
                return ready;
            }

        }
    }

    /**
     * A message with code 501 carries a Camera.Face array. Any queued task is removed before the
     * same task is posted again with the newest faces, so bursts of results are merged into one
     * run holding the latest set.
     */
    public class FaceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 501) {
                Camera.Face[] faces = (Camera.Face[]) msg.obj;
                if (null != faceTask) {
                    faceTask.setFaces(faces);
                    removeCallbacks(faceTask);
                    post(faceTask);
                }

            }
            super.handleMessage(msg);
        }

    }

    /**
     * Its constructor is private, so only this view creates it, in startFaceDetection.
     */
    public class FaceDetectionTask implements Runnable {
        public Camera.Face[] faces;

        private FaceDetectionTask() {
        }

        public void setFaces(Camera.Face[] faces) {
            this.faces = faces;
        }

        @Override
        public void run() {
            faceBitmap = FaceOverlay.detectFaces(faces);
        }

    }

    public boolean isFlagSet() {
        return recordState.flagSet;
    }

    public void setFlagSet(boolean flagSet) {
        recordState.flagSet = flagSet;
    }

    /*********
     * Stops the audio capture and the recorder.
     */
    public boolean prepareRecorder() {
        if (audioThread != null) {
            audioThread.stopAndWait();
            audioThread = null;
        }

        recorder.setStopping(true);
        if (!recorder.isRecording()) {
            return false;
        }
        Camera cam = camera;
        if (cam != null) {
            camera.addCallbackBuffer(null);
        }
        recordReady = false;
        if (!recorder.stop(true)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Camera display orientation for the current cameraId, worked out by CameraUtils from the
     * context.
     */
    public int computeDisplayRotation() {
        return CameraUtils.getDisplayOrientation(getContext(), cameraId);

    }

    public abstract void startPreview();

    /**
     * Reads mono PCM from an AudioRecord on its own thread and passes it to the recorder.
     * configure builds the AudioRecord, startCapture starts it and then this thread, and
     * stopAndWait ends the loop and releases the record.
     */
    public class AudioThread extends Thread {
        public final String threadName = "AudioRecordThread";
        public AudioRecord record = null;
        /**
         * Read by the loop on each pass; stopAndWait or a failed read clears it.
         */
        public Boolean running = false;

        public int bufferSize = 0;
        /**
         * Default only; configure replaces it with the config's input sample rate, which the
         * timing checks divide by.
         */
        public int sampleRate = 44100;
        public long startTime = 0;
        public long frameIndex = 0;
        public long lastTime = 0;
        public long elapsed = 0;

        private void setRunning(Boolean running) {
            synchronized (this.running) {
                this.running = running;
            }

        }

        private boolean isRunning() {
            synchronized (running) {
                return running;
            }
        }

        @Override
        public void run() {

            // Sized from the buffer length configure got, so each read asks for that many samples.
            short[] audio = new short[bufferSize];
            int len = 0;
            // Wakes any thread already waiting on the AudioRecord before the loop starts.
            synchronized (record) {
                record.notifyAll();

            }
            recorder.setAudioReady(false);
            frameIndex = 0;
            boolean startNofity = true;
            // Index of the first recorded buffer that is encoded. Buffer 0 only posts the start
            // event, buffers before First - 1 are dropped, and buffer First - 1 marks audio ready
            // without encoding it. It starts at 3 and becomes 5 for good once a read returns in
            // under half its audio length: at 44100 Hz, 2048 samples are 46 ms, so a read
            // returning in under 23 ms sets it to 5.
            int First = 3;
            while (isRunning()) {
                try {
                    long startWait;
                    long endWait;
                    if (frameIndex == 0) {
                        startWait = System.currentTimeMillis();
                        len = record.read(audio, 0, audio.length);
                        endWait = System.currentTimeMillis();


                        // Samples elapsed since capture started, recomputed on every read before
                        // recording begins, because frameIndex stays 0 until then; for example,
                        // 200 ms at 44100 Hz gives 8820.
                        lastTime = (int) (System.currentTimeMillis() - startTime) * sampleRate / 1000;
                    } else {
                        startWait = System.currentTimeMillis();
                        len = record.read(audio, 0, audio.length);
                        endWait = System.currentTimeMillis();
                    }
                    if (endWait - startWait < len * 1000 / sampleRate / 2) {
                        First = 5;
                    }
                    // A failed read ends the loop. errorMsg is posted only if no recorded buffer
                    // has been counted yet; a later failure just stops capture.
                    if (len <= 0) {
                        LogUtil.e(threadName, frameIndex + "Read PCM data failed! result = " + Integer.toString(len));
                        setRunning(false);
                        recorder.setAudioReady(false);
                        if (frameIndex == 0) {
                            audioHandler.removeMessages(errorMsg);
                            audioHandler.obtainMessage(errorMsg).sendToTarget();
                        }

                    }

                } catch (Exception e) {
                    // Unlike a negative read result, an exception does not clear the running flag:
                    // errorMsg is always posted, len is zeroed so nothing is recorded for this
                    // pass, and the loop goes on to the next read.
                    e.printStackTrace();
                    recorder.setAudioReady(false);
                    RecorderLog.writeLog(toString()
                            + ".exception.audio.Read PCM data failed! result = "
                            + Integer.toString(len));
                    audioHandler.removeMessages(errorMsg);
                    audioHandler.obtainMessage(errorMsg).sendToTarget();
                    len = 0;
                }
                // frameIndex advances only while the recorder is recording, so the warm-up count
                // and the one-time "started" notice both refer to recorded buffers, not to buffers
                // read before recording began. A failed read brings nothing to record.
                if (recorder.isRecording() && len > 0) {
                    if (frameIndex == 0) {
                        RecorderManager.getInstance().postCallbackEvent(2, 1, "开始录制");
                    } else {
                        if (frameIndex == First - 1) {
                            if (startNofity) {
                                recorder.setAudioReady(true);
                                startNofity = false;
                            }

                        } else if (frameIndex >= First) {
                            if (startNofity) {
                                recorder.setAudioReady(true);
                                startNofity = false;
                            }
                            recorder.audioEncodeAndTransmit(audio, len);
                        }
                    }
                    frameIndex++;
                }

            }
            // Wakes any thread waiting on the AudioRecord once the read loop has exited.
            synchronized (record) {
                record.notifyAll();
            }

        }

        /**
         * Clears the running flag, then blocks until run() has ended, so the last read is over,
         * then stops and releases the AudioRecord. The record field is null afterwards, so a
         * second call on the same thread finds it not running and skips the release.
         */
        public void stopAndWait() {
            if (isRunning()) {

                setRunning(false);
            }
            try {
                // join returns at once for a thread that was never started, so this also works
                // after configure succeeded but start was never reached.
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recorder.setAudioReady(false);
            if (null != record) {
                record.stop();
                record.release();
                record = null;
            }
        }

        /**
         * Uses 8-bit PCM only when the config asks for 8 bits per sample and 16-bit otherwise,
         * with the camcorder source, mono input and the minimum buffer size for that format. Any
         * exception here reaches the catch in startRecordingAudio, which reports code -3.
         */
        public void configure(AudioEncodeConfig config) {
            final int audioBits = config.getBitPerSample() == 8
                    ? AudioFormat.ENCODING_PCM_8BIT
                    : AudioFormat.ENCODING_PCM_16BIT;

            bufferSize = AudioRecord.getMinBufferSize(
                    config.getInSamplerate(),
                    AudioFormat.CHANNEL_IN_MONO,
                    audioBits);
            record = new AudioRecord(
                    MediaRecorder.AudioSource.CAMCORDER,
                    config.getInSamplerate(),
                    AudioFormat.CHANNEL_IN_MONO,
                    audioBits,
                    bufferSize);
            this.sampleRate = config.getInSamplerate();

        }

        /**
         * startTime is taken only after startRecording returns, so lastTime measures from the
         * start of capture. An exception from startRecording is only printed; the running flag and
         * the thread start regardless.
         */
        public void startCapture() {
            try {
                record.startRecording();
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.setRunning(true);
            this.start();

        }
    }

    public boolean isRecordReady() {
        return recordReady;
    }

    /**
     * Redraws the preview so pending OSD and shot settings take effect on the next frame.
     */
    public void flush() {
        refreshPreview();
    }

    /**
     * The old camera is closed while cameraId still names it, then the new index is opened and
     * fully configured; the same index does nothing.
     */
    public void setCameraIndex(int index) {
        if (index != cameraId) {
            closeCamera();
            cameraId = index;
            openCamera();
        }
    }

    public abstract RecorderManager.IntPair getSizeInfo();

    public abstract void captureScreenshot();
}
