package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvaza.recorder.api.RecorderCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the preview prepared in a RelativeLayout after the app's start: the texture view is
 * added, its camera opens and onPrepared follows; without the permissions onPermissionFailed
 * tells which are missing and no view is added.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPreviewTest {

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void prepareOpensTheCameraInATextureView() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();

        // The texture view is the container's first child.
        assertEquals(view, fixture.container.getChildAt(0));
        assertNotNull(view.camera);
        assertTrue(view.previewing);
        assertTrue(fixture.events.toString(), fixture.events.contains("prepared 1 打开预览成功"));
    }

    @Test
    public void prepareWithoutPermissionsReportsThem() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(false);
        // Called directly: prepare() would wait for "prepared 1", which never comes here.
        RecorderCore.onPrepare(fixture.container, fixture);

        assertEquals("permission -101 未获得存储、相机、录音权限，前往系统设置打开权限", fixture.waitFor("permission"));
        assertEquals(0, fixture.container.getChildCount());
        // No camera view is made when the permissions are missing.
        assertNull(RecorderManager.getInstance().cameraView);
    }
}
