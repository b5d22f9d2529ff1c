/*
 * Drives a legacy android.hardware.Camera preview through OpenGL. The camera feeds a
 * SurfaceTexture owned by the primary GL2Renderer, which draws each frame on a dedicated
 * HandlerThread into an ImageReader surface; when a SurfaceView is given, it also hands the
 * rendered state to a second renderer that draws onto the view. Images from the ImageReader are
 * copied into a reused byte array on the main thread and passed to the previewer callback, while
 * raw camera buffers go to the preview callback. Both Handlers share one handleMessage, so a case
 * runs on whichever thread's Handler received the message. Callers must call initialize first;
 * startPreview is held back until onTextureReady marks the renderer ready, and onDestroy queues
 * the EGL release on the work thread before that thread quits.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.ICameraPreviewer;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.config.VideoEncodeConfig;
import com.alvaza.recorder.util.CameraUtils;
import com.alvaza.recorder.util.RecorderLog;

import gles.egl.core.EglCore;
import support.image.ImageException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the camera preview callback, the SurfaceTexture frame listener, the GL2Renderer frame
 * callback and the Handler callback for both threads, so all of those events meet in this one
 * object.
 */
public class CameraPreviewer implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback, Handler.Callback,
        GL2Renderer.FrameCallback, ICameraPreviewer {
    private static final String TAG = "CameraPreviewer";
    /**
     * Message "what" codes shared by mainHandler and workHandler. MSG_PREVIEWER_INIT_FAIL,
     * MSG_PREVIEWER_INIT_SUCESS and MSG_CAMERA_INIT_FAIL are not codes: they travel as arg1 of
     * MSG_PREVIEWER_INIT or MSG_ERROR_CAMERA, so their values may overlap the "what" codes.
     */
    private static final int MSG_PREVIEWER_INIT = 257;
    private static final int MSG_OPENCAMERA = 258;
    private static final int MSG_ERROR_CAMERA = 259;
    private static final int MSG_EGL_VIEW_RENDER = 3;
    private static final int MSG_EGL_RENDER_CHANGED = 4;
    private static final int MSG_VIEW_DRAWFRAME = 5;// 用于预览渲染
    private static final int MSG_EGL_VIEW_DESTORY = 6;
    private static final int MSG_EGL_READER = 0;
    private static final int MSG_EGL_RELEASE = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_PREVIEWER_INIT_FAIL = -1;
    private static final int MSG_PREVIEWER_INIT_SUCESS = 1;
    /**
     * 相机调用失败
     */
    private static final int MSG_CAMERA_INIT_FAIL = -2;
    public Context appContext;
    public InternalRecorderConfig cameraConfig;
    /**
     * workHandler runs on workThread and does every EGL and GL step. mainHandler runs on the main
     * looper: it opens the camera, receives ImageReader images and reports to previewerCallback.
     */
    public Handler workHandler, mainHandler;
    public HandlerThread workThread;
    public IRecorderTextureCallBack textureCallback;
    public IRecorderPreivewCallBack previewFrameCallback;
    public ICameraPreviewer.ICameraPreviewerCallback previewerCallback;
    public Camera camera;
    /**
     * rendererReady is set only in onTextureReady and cleared in onRendererDetached.
     * startRequested remembers a startPreview call made before that point. switching blocks
     * repeated switchCamera calls until a new frame arrives or the open fails.
     */
    public boolean rendererReady, torchOn, previewing, switching,
            startRequested;
    public SurfaceTexture surfaceTexture;
    /**
     * Both EGL surfaces come from the single eglHelper, so each draw must make its own surface
     * current first. readerEglSurface wraps the ImageReader; previewEglSurface wraps the
     * SurfaceView and is null while the view has no surface.
     */
    public EGLSurface previewEglSurface, readerEglSurface;
    public SurfaceView surfaceView;
    /**
     * renderer owns the camera texture and draws into the ImageReader. viewRenderer exists only
     * when initialize got a SurfaceView, and it redraws the primary renderer's output onto that
     * view.
     */
    public GL2Renderer renderer, viewRenderer;
    public EglCore eglHelper;
    public ImageReader imageReader;
    // 只有单线程会调用
    public byte[] previewBuffer;
    /**
     * Chosen in onTextureReady and advanced in switchCamera; also used for display rotation and
     * the facing lookup.
     */
    public int cameraId;
    /**
     * Filter id strings built by onNoFilters and loadFilter; null until one of them runs.
     */
    public ArrayList<String> colorEffects;
    public ICameraZoomHandler zoomHandler;
    /**
     * SurfaceView lifecycle events only post messages, so EGL surface creation, resize and
     * teardown all happen on workThread, in the order the view reports them.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int k1,
                                   int k2) {
            workHandler.obtainMessage(MSG_EGL_RENDER_CHANGED, k1, k2)
                    .sendToTarget();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            workHandler.obtainMessage(MSG_EGL_VIEW_RENDER).sendToTarget();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            workHandler.obtainMessage(MSG_EGL_VIEW_DESTORY).sendToTarget();
        }
    };

    public CameraPreviewer() {
        // Created here rather than in initialize, so the render lock and frame delivery have a
        // main-looper Handler from construction on.
        mainHandler = new Handler(Looper.getMainLooper(), this);

    }

    @SuppressLint("NewApi")
    private boolean configureParameters() {
        if (camera == null) {
            LogUtil.i(TAG, "The Camera is closed the time!");
            return false;
        }
        try {

            Camera.Parameters params = camera.getParameters();
            // 设置预览最大帧率
            CameraUtils.setPreviewFps(params, 30000);

            List<String> foucsModes = params.getSupportedFocusModes();
            // FOCUS_MODE_AUTO is preferred over continuous video focus, because focusAt only
            // starts an auto-focus pass when the mode is exactly AUTO. If neither mode is
            // supported, the current mode is kept.
            if (CameraUtils.isSupported(
                    android.hardware.Camera.Parameters.FOCUS_MODE_AUTO,
                    foucsModes)) {
                // auto-focus mode
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (CameraUtils.isSupported(
                    android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    foucsModes)) {
                // else try continuous focus for videos
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            params.setWhiteBalance(android.hardware.Camera.Parameters.WHITE_BALANCE_AUTO);// 自适应白平衡
            // Next try to set spot metering
            if (isFacingFront()) { // Front Camera
                // Vendor key/value pairs applied only to the front camera. If the key is absent,
                // get returns null and nothing is changed.
                String meterModes = params.get("auto-exposure-values");
                if (meterModes != null && meterModes.contains("spot-metering")) {
                    params.set("auto-exposure", "spot-metering");
                }
            }
            // zoom support
            if (params.isZoomSupported() && zoomHandler != null) {
                // The zoom stored in zoomHandler is carried over to the newly opened camera, for
                // example after switchCamera.
                params.setZoom(zoomHandler.getZoomValue());
            }
            // flash
            params.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);

            // 视频防抖
            {
                String str = params.get("video-stabilization-supported");
                if ("true".equals(str))
                    params.set("video-stabilization", "true");
            }
            // 曝光补偿
            CameraUtils.setExposure(camera,
                    cameraConfig.getExposureCompensation());
            camera.setParameters(params);
            return true;
        } catch (Exception e) {
            RecorderLog.writeLog("setCameraParameters->" + e.getMessage()
                    + "..");
        }
        return false;
    }

    /**
     * 切换摄像头的时候， 需要重置zoonValue
     * */
    private boolean openCamera() {
        try {
            if (CoreUtils.hasFroyo()) {
                // Camera.open(int) is used only when CoreUtils.hasFroyo() is true; otherwise the
                // no-argument open is called.
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }

            if (camera != null) {
                if (zoomHandler != null) {
                    zoomHandler.setMainCamera(camera);
                }
                preparePreview();// 优先处理,验证Camera是否可用
                configureParameters();
                if (zoomHandler != null) {
                    zoomHandler.initializeZoom();
                }
                renderer.setFrontCamera(getFrameConfig().isFrontFacing());
                if (viewRenderer != null) {
                    viewRenderer.setFrontCamera(getFrameConfig().isFrontFacing());
                }
                camera.setDisplayOrientation(computeDisplayRotation());
                try {
                    // A single buffer is queued, and onPreviewFrame re-queues it after each frame.
                    // Reallocating it on every open keeps its length equal to the current preview
                    // size after a switch changes it.
                    previewBuffer = new byte[(int) (getFrameConfig().getPreviewWidth()
                            * getFrameConfig().getPreviewHeight() * 1.5f)];
                    camera.addCallbackBuffer(previewBuffer);
                    camera.setPreviewCallbackWithBuffer(this);
                    camera.setPreviewTexture(surfaceTexture);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Clears any frame skipping set on the renderer, so the first frames of this
                // camera are drawn.
                renderer.setSkipFrame(false);
                camera.startPreview();
                previewing = true;
                // 增加自动对焦
                cameraAutoFocus();
                return true;
            }

        } catch (Exception ex) {
            closeCamera();
            mainHandler
                    .obtainMessage(
                            MSG_ERROR_CAMERA,
                            MSG_CAMERA_INIT_FAIL,
                            0).sendToTarget();

        }
        return false;
    }

    /**
     * The listener keeps cropRect, pixelFormat and imageData between calls. Each image overwrites
     * the same array, so a receiver that needs a frame later must copy it.
     */
    private ImageReader.OnImageAvailableListener createImageListener() {
        return new ImageReader.OnImageAvailableListener() {
            private Rect cropRect = null;
            private PixelFormat pixelFormat = null;
            /**
             * 记录上次image
             */
            private byte[] imageData;

            @TargetApi(Build.VERSION_CODES.KITKAT)
            private byte[] convertImage(final Image image) {
                Objects.requireNonNull(image, "Invalid image:");
                final int format = image.getFormat();
                int width = image.getWidth();
                int height = image.getHeight();
                if (cropRect == null) {
                    cropRect = new Rect();
                }
                // Before Lollipop getCropRect is unavailable, so the whole image is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cropRect.set(image.getCropRect());
                    width = cropRect.width();
                    height = cropRect.height();
                } else {
                    cropRect.set(0, 0, width, height);
                }

                final Image.Plane[] planes = image.getPlanes();
                if (!(planes != null && (planes.length > 0))) {

                    throw new ImageException("Fail to get image planes");
                }

                if (pixelFormat == null) {
                    pixelFormat = new PixelFormat();
                }
                int bpp;
                // convert image to byte array
                try {
                    // PixelFormat.getPixelFormatInfo throws for formats it does not know, such as
                    // YUV formats; ImageFormat.getBitsPerPixel then supplies the size.
                    PixelFormat.getPixelFormatInfo(format, pixelFormat);
                    bpp = pixelFormat.bitsPerPixel;
                } catch (Exception e) {
                    bpp = ImageFormat.getBitsPerPixel(format);
                }
                if (imageData == null) {
                    imageData = new byte[(width * height * bpp / 8)];
                }

                LogUtil.v(TAG, "get m_aImageData from " + planes.length
                        + " planes");
                int offset = 0;
                for (int i = 0; i < planes.length; i++) {
                    final int channel = (i == 0) ? 0 : 1;
                    final ByteBuffer buffer = planes[i].getBuffer();
                    Objects.requireNonNull(
                            buffer, "Fail to get bytebuffer from plane");
                    final int rowStride = planes[i].getRowStride();
                    final int pixelStride = planes[i].getPixelStride();
                    final int w = cropRect.width() >> channel;
                    final int h = cropRect.height() >> channel;
                    // Moves the buffer to the crop origin in this plane; for a chroma plane, top
                    // and left are halved the same way as the width and height.
                    int pos = (cropRect.top >> channel) * rowStride
                            + (cropRect.left >> channel) * pixelStride;
                    buffer.position(pos);
                    for (int j = 0; j < h; j++) {
                        int length;
                        // Fast path: the pixels are packed, so one row of w * bpp / 8 bytes is
                        // copied directly; for example, RGBA with pixelStride 4 copies 4 * w bytes
                        // per row.
                        if (pixelStride == bpp / 8) {
                            // read w bytes
                            length = bpp / 8 * w;
                            buffer.get(imageData, offset, length);
                            offset += length;
                        } else {
                            // read 1 byte and skip pixelStride - 1 a time
                            final byte[] rowData = new byte[planes[0]
                                    .getRowStride()];
                            // Strided path: reads up to the last needed byte, then keeps every
                            // pixelStride-th byte. For a 640-wide chroma row with pixelStride 2,
                            // this reads 639 * 2 + 1 = 1279 bytes and keeps 640 of them.
                            length = (w - 1) * pixelStride + bpp / 8;
                            buffer.get(rowData, 0, length);
                            int k = 0;
                            while (k < w) {
                                imageData[offset++] = rowData[k * pixelStride];
                                k++;
                            }
                        }
                        // The padding skip is left out after the last row, since the buffer may
                        // end right after that row's data and a position past its limit would
                        // throw.
                        if (j < h - 1) {// skip padding of rowStride
                            buffer.position(buffer.position() + rowStride
                                    - length);
                        }
                    }
                }
                return imageData;
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onImageAvailable(ImageReader ireader) {
                Image image = null;
                try {
                    if ((image = ireader.acquireNextImage()) != null) {
                        final byte[] data = convertImage(image);
                        if (previewerCallback != null) {
                            previewerCallback
                                    .onPreviewFrame(
                                            CameraPreviewer.this,
                                            image.getFormat(),
                                            data,
                                            cropRect.width(), cropRect.height());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }
            }
        };
    }

    /**
     * 设置预览尺寸
     */
    private void preparePreview() {
        try {
            Camera.Parameters p = camera.getParameters();
            // The low-preview and low-beautify modes let CameraCoderBaseView choose a size from
            // the supported list, falling back to 1280x720 when it returns null. Otherwise the
            // configured size is adjusted against the supported list.
            if (cameraConfig.isEnableLowPreview()
                    || cameraConfig.isEnableLowBeautify()) {
                Camera.Size _settingPreviewSize = CameraCoderBaseView
                        .selectPreviewSize(camera,
                                p.getSupportedPreviewSizes());
                if (_settingPreviewSize != null) {
                    p.setPreviewSize(_settingPreviewSize.width,
                            _settingPreviewSize.height);
                    getFrameConfig().setPreviewSize(_settingPreviewSize.width,
                            _settingPreviewSize.height);
                } else {
                    p.setPreviewSize(1280, 720);
                    getFrameConfig().setPreviewSize(1280, 720);
                }
            } else {
                Camera.Size _settingPreviewSize = camera.new Size(
                        getFrameConfig().getPreviewWidth(),
                        getFrameConfig().getPreviewHeight());
                // The size object itself is read back after fitSize, so the adjusted width and
                // height reach both the config and the Parameters.
                CameraUtils.fitSize(_settingPreviewSize,
                        p.getSupportedPreviewSizes());
                getFrameConfig().setPreviewSize(
                        _settingPreviewSize.width, _settingPreviewSize.height);
                p.setPreviewSize(getFrameConfig().getPreviewWidth(),
                        getFrameConfig().getPreviewHeight());
            }
            camera.setParameters(p);

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG,
                    "preparePreview->" + ex.getMessage() + "..");
            Camera.Size _settingPreviewSize = camera.new Size(1280, 720);

            Camera.Parameters p = camera.getParameters();
            if (cameraConfig.isEnableLowPreview()
                    || cameraConfig.isEnableLowBeautify()) {
                Camera.Size _realPreviewSize = CameraCoderBaseView
                        .selectPreviewSize(camera,
                                p.getSupportedPreviewSizes());
                if (_realPreviewSize != null) {
                    p.setPreviewSize(_realPreviewSize.width,
                            _realPreviewSize.height);
                    getFrameConfig().setPreviewSize(_realPreviewSize.width,
                            _realPreviewSize.height);
                } else {
                    CameraUtils.fitSize(_settingPreviewSize,
                            p.getSupportedPreviewSizes());
                    p.setPreviewSize(_settingPreviewSize.width,
                            _settingPreviewSize.height);
                    getFrameConfig().setPreviewSize(
                            _settingPreviewSize.width, _settingPreviewSize.height);
                }
            } else {
                CameraUtils.fitSize(_settingPreviewSize,
                        p.getSupportedPreviewSizes());
                p.setPreviewSize(_settingPreviewSize.width,
                        _settingPreviewSize.height);
                getFrameConfig().setPreviewSize(_settingPreviewSize.width,
                        _settingPreviewSize.height);
            }

            camera.setParameters(p);
        }
        // The facing flag drives mirroring in both renderers and turns off focusAt for front
        // cameras. Without the CameraInfo API, the camera is assumed to face the back.
        if (CoreUtils.hasFroyo()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            getFrameConfig().setFrontFacing(
                    info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            getFrameConfig().setFrontFacing(false);
        }
    }

    /**
     * 构建配置
     */
    private void setupConfig(PreviewerConfig previewerConfig) {
        cameraConfig = new InternalRecorderConfig();
        cameraConfig.setVideoSize(previewerConfig.outputWidth,
                previewerConfig.outputHeight);
        cameraConfig
                .setEnableFront(previewerConfig.isEnableFront);
        VideoEncodeConfig videoInfo = new VideoEncodeConfig();
        videoInfo.setFrameRate(30);

        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            if (previewerConfig.outputWidth != previewerConfig.outputHeight
                    ) {
                if (CoreUtils.hasKitKat()) {
                    videoInfo.setPreviewSize(1280, 720);
                } else {
                    videoInfo.setPreviewSize(640, 480);
                }
            } else { // 方形下为默认低分辨率
                videoInfo.setPreviewSize(640, 480);
            }

            videoInfo.setOutputSize(previewerConfig.outputWidth,
                    previewerConfig.outputHeight);

        } else {
            videoInfo.setPreviewSize(640, 480);
            videoInfo.setOutputSize(videoInfo.getPreviewWidth(), videoInfo.getPreviewHeight());
        }
        cameraConfig.setVideoConfig(videoInfo);
    }

    /**
     * The surface is made current first, so the renderer's GL cleanup runs on it before it is
     * destroyed. Calling this with no surface does nothing.
     */
    private void destroyPreviewSurface() {
        if (previewEglSurface != null) {
            eglHelper.makeCurrent(previewEglSurface);
            viewRenderer.onSurfaceDestroyed((GL10) null);
            EGL14.eglDestroySurface(eglHelper.display,
                    previewEglSurface);
            previewEglSurface = null;
        }
    }

    /**
     * 执行停止
     */
    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Must run on workThread after the SurfaceView's surface exists; it leaves the view surface
     * current and initializes viewRenderer on it.
     */
    private void createPreviewSurface() {
        previewEglSurface = eglHelper.createWindowSurface(surfaceView.getHolder()
                .getSurface());
        eglHelper.makeCurrent(previewEglSurface);
        viewRenderer.initRenderer();
    }

    /**
     * The renderer and the ImageReader are torn down while the reader surface is current. The
     * EglCore is released last.
     */
    private void releaseEgl() {
        if (readerEglSurface != null) {
            eglHelper.makeCurrent(readerEglSurface);
            renderer.onSurfaceDestroyed((GL10) null);
            imageReader.close();
        }
        if (eglHelper != null) {
            // ??? 这里的会释放前Texture吗？
            if (readerEglSurface != null) {
                EGL14.eglDestroySurface(eglHelper.display,
                        readerEglSurface);
                readerEglSurface = null;
            }
            eglHelper.release();
            eglHelper = null;
        }
    }

    @Override
    public void onNoFilters() {
        if (colorEffects == null) {
            colorEffects = new ArrayList<String>();
        }
        colorEffects.add("0");
        colorEffects.add("1");
        colorEffects.add("2");
        colorEffects.add("3");
        colorEffects.add("4");
    }

    @Override
    public VideoEncodeConfig getFrameConfig() {

        return cameraConfig.getVideoConfig();
    }

    @Override
    public RecorderManager.IntPair getSizeInfo() {
        VideoEncodeConfig config = getFrameConfig();

        int r = computeDisplayRotation() % 180;
        if (r != 0)
            return new RecorderManager.IntPair(
                    config.getOutputHeight(),
                    config.getOutputWidth());
        return new RecorderManager.IntPair(
                config.getOutputWidth(), config.getOutputHeight());

    }

    @Override
    public int computeDisplayRotation() {

        return CameraUtils.getDisplayOrientation(appContext, cameraId);
    }

    @Override
    public void cameraAutoFocus() {
        // The coordinates do not steer the focus area; this only starts an auto-focus pass under
        // the conditions checked in focusAt.
        focusAt(0.0F, 0.0F);
    }

    @Override
    public ICameraPreviewer enableBeautify(boolean onOff) {
        // Re-applies the renderer's current filter, so that setColorEffect adds or removes the
        // beautify filter to match the new flag. Ignored until the renderer is ready.
        if (rendererReady) {
            cameraConfig.setEnableBeautify(onOff);
            setColorEffect(String.valueOf(renderer.getFilterId()));
        }
        return this;
    }

    @Override
    public int getExposureCompensation() {
        if (camera != null) {
            Camera.Parameters mPar = camera.getParameters();
            if (mPar != null) {
                return mPar.getExposureCompensation();
            }
        }
        return 0;
    }

    @Override
    public boolean getFlashMode() {
        return torchOn;
    }

    @Override
    public int getMaxExposureCompensation() {
        if (camera != null) {
            Camera.Parameters mPar = camera.getParameters();
            if (mPar != null) {
                return mPar.getMaxExposureCompensation();
            }
        }
        return 0;
    }

    @Override
    public int getMinExposureCompensation() {
        if (camera != null) {
            Camera.Parameters mPar = camera.getParameters();
            if (mPar != null) {
                return mPar.getMinExposureCompensation();
            }
        }
        return 0;
    }

    @Override
    public List<String> getSupportedColorEffects() {
        if (colorEffects == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        list.addAll(colorEffects);
        return list;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EGL_READER:
                setupEglReader();
                break;
            case MSG_EGL_RELEASE:
                releaseEgl();
                break;
            case MSG_FRAME_AVAILABLE:
                // The reader surface is null once releaseEgl has run, so late frame messages are
                // dropped.
                if (readerEglSurface != null) {
                    eglHelper.makeCurrent(readerEglSurface);
                    renderer.onDrawFrame(null);
                    EGL14.eglSwapBuffers(eglHelper.display,
                            readerEglSurface);
                }

                break;
            case MSG_OPENCAMERA: {
                openCamera();
            }
            break;
            case MSG_EGL_VIEW_RENDER: {
                createPreviewSurface();
            }
            break;
            case MSG_EGL_RENDER_CHANGED: {
                onSurfaceSize(msg.arg1, msg.arg2);
            }
            break;
            case MSG_EGL_VIEW_DESTORY: {
                destroyPreviewSurface();
            }
            break;

            case MSG_PREVIEWER_INIT: {
                if (previewerCallback != null) {
                    previewerCallback.onPrepared(this, msg.arg1, null);
                }
            }
            break;
            case MSG_ERROR_CAMERA: {
                if (previewerCallback != null) {
                    previewerCallback.onCamera(this, msg.arg1, null);
                }
            }
            break;
            case MSG_VIEW_DRAWFRAME:
                // obj is null when the message came from postFrameMessage; renderFrame then
                // redraws the last frame instead of a new state.
                renderFrame((RendererState) msg.obj);
                break;
            default:
                LogUtil.w(TAG, "unknown msg what:" + msg.what);
                return false;
        }
        return false;
    }

    @Override
    public void initialize(Context context, PreviewerConfig previewerConfig,
                           ICameraPreviewerCallback previewCallback, SurfaceView view) {
        if (workThread != null) {
            if (previewCallback != null) {
                previewCallback.onPrepared(
                        this, -301, null);
            }
            return;
        }
        previewerCallback = previewCallback;
        appContext = context.getApplicationContext();
        renderer = new GL2Renderer(this, null);
        workThread = new HandlerThread("PreviewerRendererThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), this);
        setupConfig(previewerConfig);
        workHandler.obtainMessage(MSG_EGL_READER).sendToTarget();
        // Without a view, no viewRenderer exists and frames only reach the ImageReader.
        if (view != null) {
            surfaceView = view;
            view.getHolder().addCallback(surfaceCallback);
            viewRenderer = new GL2Renderer(this, null);
        }
        // 这里处理view的callback

    }

    @Override
    public boolean isBeautifyEnabled() {
        return rendererReady && cameraConfig.isEnableBeautify();
    }

    @Override
    public boolean isFacingFront() {
        return getFrameConfig().isFrontFacing();
    }

    @Override
    public String[] listFilterFiles() throws IOException {
        // Lists the asset folder whose paths openFilterStream opens from assets.
        return appContext.getResources().getAssets().list("filter");
    }

    /* (non-Javadoc)
     * @see com.alvaza.recorder.api.ICameraPreviewer#getRecorderCallback()
     */
    @Override
    public IRecorderTextureCallBack getRecorderCallback() {
        return textureCallback;
    }

    @Override
    public boolean hasCustomData() {
        // Both callbacks must be set for this to be true.
        return textureCallback != null && previewFrameCallback != null;
    }

    /* (non-Javadoc)
     * @see com.alvaza.recorder.api.ICameraPreviewer#getRenderLock()
     */
    @Override
    public Object getRenderLock() {
        // The lock object is the main-thread Handler instance itself.
        return mainHandler;
    }

    @Override
    public void onDestroy() {
        if (previewing) {
            stopPreview();
        }
        if (workHandler != null) {
            workHandler.obtainMessage(MSG_EGL_RELEASE).sendToTarget();
            workHandler.removeMessages(MSG_FRAME_AVAILABLE);
            workHandler = null;
        }
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        workHandler = null;
        previewerCallback = null;
        previewFrameCallback = null;
        textureCallback = null;
        appContext = null;

    }

    @Override
    public void onFrameAvailable(SurfaceTexture arg0) {
        if (switching) {
            renderer.setSkipFrame(false);
            switching = false;
        }
        postFrameMessage(true);
    }

    /* (non-Javadoc)
     * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], android.hardware.Camera)
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 相机检查
        if (this.camera != null) {
            if (previewFrameCallback != null) {
                VideoEncodeConfig info = getFrameConfig();
                if (data != null && data.length == previewBuffer.length) {
                    previewFrameCallback.onPreviewFrame(data,
                            info.getPreviewWidth(), info.getPreviewHeight());

                } else {
                    previewFrameCallback.onPreviewFrame(
                            null, 0, 0);
                }
            }
            this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    @Override
    public int getPreviewMode() {
        return cameraConfig.getBeautifyLevel();
    }

    @Override
    public ICameraPreviewer setBeautifyLevel(int level) {
        // Only stored in the config; getPreviewMode reads it back.
        cameraConfig.setBeauitifyLevel(level);
        return this;
    }

    @Override
    public ICameraPreviewer setCameraZoomHandler(
            ICameraZoomHandler cmp) {
        zoomHandler = cmp;
        return this;
    }

    @Override
    public ICameraPreviewer setColorEffect(String colorEffect) {
        if (rendererReady && !TextUtils.isEmpty(colorEffect)) {
            int p = 0;
            try {
                p = Integer.parseInt(colorEffect);
            } catch (Exception ex) {
            }
            int off = 0;
            if (isBeautifyEnabled() && getRecorderCallback() == null) {
                off = 1;
            }
            int[] _filterArray = new int[1 + off];
            int index = 0;
            _filterArray[index++] = p;

            if (off == 1) {
                // 追加美颜滤镜
                _filterArray[index] = RecorderCore.BASE_FILTER_ID_BEAUTIFY;
            }

            if (renderer != null) {
                renderer.setFilterIds(_filterArray);
            }
        }
        return this;
    }

    @Override
    public boolean setExposureCompensation(int exposure) {
        if (camera != null) {
            cameraConfig.setExposureCompensation(exposure);
            CameraUtils.setExposure(camera,
                    exposure);
        }
        return false;
    }

    @Override
    public boolean setFlashMode(boolean flashMode) {
        torchOn = flashMode;
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                List<String> flashModesList = p.getSupportedFlashModes();
                if (CameraUtils.isSupported(
                        Camera.Parameters.FLASH_MODE_TORCH, flashModesList)) {
                    p.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
                            : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                }
            } catch (Exception e) {
                LogUtil.e(TAG,
                        "setFlashMode->" + e.getMessage() + "..");
                e.printStackTrace();
            }
        }
        return true;

    }

    @Override
    public ICameraPreviewer setPreviewCallBack(
            IRecorderPreivewCallBack callBack) {
        previewFrameCallback = callBack;
        return this;

    }

    @Override
    public ICameraPreviewer setTextureCallBack(
            IRecorderTextureCallBack callBack) {
        textureCallback = callBack;
        return this;

    }

    @Override
    public void startPreview() {
        if (rendererReady) {
            startRequested = false;
            mainHandler.obtainMessage(MSG_OPENCAMERA)
                    .sendToTarget();
        } else {
            startRequested = true;
        }
    }

    @Override
    public void stopPreview() {
        if (rendererReady) {
            closeCamera();
        }
    }

    /******
     * 切换摄像头不用管相关配置，这些都是初始化才动的。
     * 只需要处理设置给camera的配置参数，更新cameraid，开启openCamera
     */
    @Override
    public boolean switchCamera() {
        if (!switching) {
            // Stays true until the first frame from the new camera reaches onFrameAvailable, which
            // marks the renderer as changed and clears it, or until the new camera fails to open.
            // Repeated calls before then are ignored.
            switching = true;
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                try {
                    camera.setPreviewTexture(null);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                camera.release();
                camera = null;
            }
            final int numberOfCameras = Camera.getNumberOfCameras();
            cameraId = (cameraId + 1) % numberOfCameras;
            if (!openCamera()) {
                switching = false;
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public ICameraPreviewer setColorEffect(String colorEffect,
                                           String colorEffect2, double trans) {
        if (rendererReady && !TextUtils.isEmpty(colorEffect)
                && !TextUtils.isEmpty(colorEffect2)) {
            int p = 0;
            try {
                p = Integer.parseInt(colorEffect);
            } catch (Exception ex) {
            }
            int off = 0;
            if (isBeautifyEnabled() && getRecorderCallback() == null) {
                off = 1;
            }
            int[] _filterArray1 = new int[1 + off];
            int index = 0;
            _filterArray1[index++] = p;
            if (off == 1) {
                _filterArray1[index] = RecorderCore.BASE_FILTER_ID_BEAUTIFY;
            }
            // 解析失败时沿用第一个滤镜
            int p2 = p;
            try {
                p2 = Integer.parseInt(colorEffect2);
            } catch (Exception ex) {
            }
            off = 0;
            if (isBeautifyEnabled() && getRecorderCallback() == null) {
                off = 1;
            }
            int[] _filterArray2 = new int[1 + off];
            index = 0;
            _filterArray2[index++] = p2;
            if (off == 1) {
                _filterArray2[index] = RecorderCore.BASE_FILTER_ID_BEAUTIFY;
            }
            if (renderer != null) {
                renderer.setFilters(_filterArray1, _filterArray2, trans);
            }
        }
        return this;
    }

    /* (non-Javadoc)
     * @see GL2Renderer.FrameCallback#openFilterStream(java.lang.String)
     */
    @Override
    public InputStream openFilterStream(String filePath)
            throws IOException {
        InputStream in;
        if (filePath.startsWith("filter")) {
            in = appContext.getResources().getAssets().open(filePath);
        } else {
            in = new FileInputStream(filePath);
        }
        return in;
    }

    public void focusAt(float x, float y) {
        // Only for a back camera whose focus mode is AUTO. The focus result is ignored, and any
        // exception, including a null focus mode, is swallowed.
        if (camera != null && !getFrameConfig().isFrontFacing()) {
            final Camera.Parameters param;
            try {
                param = camera.getParameters();
                String mode = param.getFocusMode();
                if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO))
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });

            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs on workThread. It replaces any earlier EglCore with a new one built with a null shared
     * context, then creates a one-image ImageReader whose listener runs on mainHandler. The
     * renderer is told the surface exists and gets its size. Any failure reports
     * MSG_PREVIEWER_INIT_FAIL through onPrepared on the main thread.
     */
    private void setupEglReader() {
        try {
            if (eglHelper != null) {
                eglHelper.release();
            }
            eglHelper = new EglCore(
                    null, 0);
            RecorderManager.IntPair pz = getSizeInfo();

            imageReader = ImageReader.newInstance(pz.first,
                    pz.second, DeviceSupportUtils.getImageReaderFormat(), 1);
            imageReader.setOnImageAvailableListener(createImageListener(),
                    mainHandler);
            readerEglSurface = eglHelper.createWindowSurface(imageReader
                    .getSurface());
            eglHelper.makeCurrent(readerEglSurface);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, pz.first, pz.second);
        } catch (Exception ex) { // 可能上下文无效
            mainHandler.obtainMessage(MSG_PREVIEWER_INIT,
                    MSG_PREVIEWER_INIT_FAIL, 0).sendToTarget();
        }

    }

    /**
     * j and k are the new surface width and height from surfaceChanged. The preview surface must
     * be current before viewRenderer applies them.
     */
    private void onSurfaceSize(int j, int k) {

        eglHelper.makeCurrent(previewEglSurface);

        viewRenderer.onSurfaceChanged(null, j, k);

    }

    /**
     * Skipped while the view surface is missing, for example between surfaceDestroyed and the next
     * surfaceCreated.
     */
    private void renderFrame(RendererState image) {
        if (previewEglSurface != null && viewRenderer != null) {
            eglHelper.makeCurrent(previewEglSurface);
            if (image != null) {
                viewRenderer.renderPreview(image);
            } else {
                viewRenderer.onDrawFrame(null);
            }
            EGL14.eglSwapBuffers(eglHelper.display,
                    previewEglSurface);

        }
    }

    @Override
    public void onTextureReady(GL2Renderer paramGL2Renderer, SurfaceTexture st, EGLContext eglContext, int rotationDegrees) {
        if (paramGL2Renderer == renderer) {
            surfaceTexture = st;

            if (CoreUtils.hasL()) {
                surfaceTexture.setOnFrameAvailableListener(this, mainHandler);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceTexture.setOnFrameAvailableListener(CameraPreviewer.this);
                    }
                });
            }
            rendererReady = true;//只会在这里为true
            // 这里设置相机id 如果支持
            if (cameraConfig.isEnableFront()
                    && Camera.getNumberOfCameras() > 1) {

                cameraId = 1;
            } else {
                cameraId = 0;
            }
            mainHandler.obtainMessage(
                    MSG_PREVIEWER_INIT, MSG_PREVIEWER_INIT_SUCESS, 0).sendToTarget();

            if (startRequested) {
                startPreview();
            }
        }
    }

    @Override
    public List<String> loadFilter(int size, boolean start) {
        if (colorEffects == null) {
            this.colorEffects = new ArrayList<String>();
            onNoFilters();

        } else if (start) {
            colorEffects.clear();
            onNoFilters();
        }

        colorEffects.add(String.valueOf(size));
        return colorEffects;
    }

    @Override
    public void onRendererDetached(GL2Renderer paramGL2Renderer) {
        // Once the renderer is detached, startPreview, stopPreview and filter changes are ignored
        // until the next onTextureReady.
        if (paramGL2Renderer == renderer) {
            rendererReady = false;
        }
    }

    @Override
    public void onSurfaceReady() {
    }

    @Override
    public void onFrameRendered(GL2Renderer paramGL2Renderer, EGLContext eglContext, SurfaceTexture st, RendererState paramDraw2D) {
        if (paramGL2Renderer == renderer && viewRenderer != null) {
            if (paramDraw2D.handleCount == 0) {
                paramDraw2D.handleCount = paramGL2Renderer.getTextureId();
            }
            workHandler.obtainMessage(MSG_VIEW_DRAWFRAME, paramDraw2D)
                    .sendToTarget();
        }
    }

    @Override
    public void onFrameStart() {

    }

    @Override
    public void onRenderDone() {

    }

    @Override
    public void setRendererState(GL2Renderer paramGL2Renderer, int i) {
        // State 1 asks for a redraw: the primary renderer gets a MSG_FRAME_AVAILABLE, and any
        // other renderer gets a MSG_VIEW_DRAWFRAME with no state.
        if (i == 1) {
            postFrameMessage(paramGL2Renderer == renderer);
        }
    }

    private void postFrameMessage(boolean primary) {
        // After onDestroy workHandler is null, so frame requests are dropped instead of sent to a
        // stopped thread.
        if (workHandler != null) {
            int msg = primary ? MSG_FRAME_AVAILABLE : MSG_VIEW_DRAWFRAME;
            workHandler.obtainMessage(msg).sendToTarget();
        }
    }

    @Override
    public ExtMediaPlayer[] getPlayers() {
        // No players are provided; callers get null.
        return null;
    }

    @Override
    public RectF getCameraTargetRect() {
        return null;
    }

    @Override
    public float getAlpha() {
        // A fixed alpha of 0.5 is returned regardless of state.
        return 0.5f;
    }

    @Override
    public void setRenderLocked(boolean locked) {

    }

    @Override
    public void clearPreview() {

    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public float[] getFocusRects() {
        // Returns an empty array rather than null.
        return new float[0];
    }

    @Override
    public float getCameraTargetOffset() {
        return 0;
    }

    @Override
    public Map<String, String> startRecordingAudio() {
        return null;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public Bitmap getFaceBitmap() {
        // No face bitmap is produced; the result is always null.
        return null;
    }
}
