package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.MotionEvent;

import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.stubs.ShadowRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 7: the camera switched (the app's zoom handler gets the new camera, the torch asked for is
 * lit on the back camera), focus at a point, exposure within the camera's range, and the
 * orientation the recording is turned by.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    /**
     * The app's zoom handler, as a caller of the SDK hands it in.
     */
    public static class ZoomHandler implements ICameraZoomHandler {
        public Camera camera;
        public int initialized;
        public int state;

        @Override
        public void initializeZoom() {
            initialized++;
        }

        @Override
        public void setMainCamera(Camera camera) {
            this.camera = camera;
        }

        @Override
        public Camera getMainCamera() {
            return camera;
        }

        @Override
        public int getZoomValue() {
            return 0;
        }

        @Override
        public void setZoomState(int state) {
            this.state = state;
        }

        @Override
        public int getZoomState() {
            return state;
        }

        @Override
        public boolean onTouch(MotionEvent event) {
            return false;
        }
    }

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void switchFlashFocusExposureAndOrientation() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();
        ZoomHandler zoom = new ZoomHandler();
        RecorderCore.setCameraZoomHandler(zoom);

        assertTrue(RecorderCore.isFaceFront());
        assertTrue(RecorderCore.setFlashMode(true));
        assertTrue(RecorderCore.getFlashMode());
        assertTrue(RecorderCore.switchCamera());
        assertFalse(RecorderCore.isFaceFront());
        assertSame(view.camera, zoom.camera);
        assertEquals(1, zoom.initialized);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, view.camera.getParameters().getFlashMode());

        final List<Boolean> focused = new ArrayList<>();
        RecorderCore.cameraFocus(10, 20, new AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success) {
                focused.add(success);
            }
        });
        RecorderFixture.run(200);
        assertEquals("[true]", focused.toString());
        assertNotNull(view.camera.getParameters().getFocusAreas());

        assertEquals(-6, RecorderCore.getMinExposureCompensation());
        assertEquals(6, RecorderCore.getMaxExposureCompensation());
        RecorderCore.setExposureCompensation(2);
        assertEquals(2, RecorderCore.getExposureCompensation());

        RecorderCore.setOrientation(90);
        RecorderCore.startRecord(new File(fixture.app.getCacheDir(), "turned.mp4").getAbsolutePath());
        fixture.waitFor("begin 1");
        ShadowRecorder encoder = Shadow.extract(view.recorder);
        assertEquals(180, encoder.rotation);
        RecorderCore.stopRecord();

        assertTrue(RecorderCore.switchCamera());
        assertTrue(RecorderCore.isFaceFront());
    }
}
