package com.alvaza.stubs;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

/**
 * Stands in for a phone's two cameras on top of Robolectric's camera: a back camera (id 0) mounted
 * at 90 degrees, with a torch, and a front one (id 1) at 270; auto focus that succeeds 100 ms
 * after it is asked for; and a preview that streams into the SurfaceTexture it was given, 30
 * frames a second, each one announced to the texture's frame listener as the camera HAL does.
 * The frames hold no pixels.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    public static final int FRAME_INTERVAL_MS = 33;

    @RealObject
    public Camera camera;
    public SurfaceTexture previewTexture;
    public final Handler frameHandler = new Handler(Looper.getMainLooper());
    public final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing() && previewTexture != null) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(previewTexture)));
                frameHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public final Runnable focused = new Runnable() {
        @Override
        public void run() {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        }
    };

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        if (cameraId == 0) {
            camera.getParameters().set("flash-mode-values", "off,auto,on,torch");
        }
        return camera;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        // Always two cameras here; Android reports the device's count.
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Any id other than 1 is described as the back camera here, whereas Android throws a
        // RuntimeException for an id it has no camera for.
        info.facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = cameraId == 1 ? 270 : 90;
    }

    @Implementation
    protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
        previewTexture = surfaceTexture;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        frameHandler.removeCallbacks(frame);
        frameHandler.postDelayed(frame, FRAME_INTERVAL_MS);
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        frameHandler.removeCallbacks(frame);
    }

    @Override
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // Focus always succeeds 100 ms later; on a device the result depends on the hardware.
        frameHandler.postDelayed(focused, 100);
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        frameHandler.removeCallbacks(frame);
    }
}
