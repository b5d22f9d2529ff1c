package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: export stops at the licence gate; the listener gets the SDK's refusal code and nothing
 * is written. The export check itself also reports "not enabled".
 */
@RunWith(RobolectricTestRunner.class)
public class ExportRefusalTest {

    @Test
    public void exportIsRefusedByTheLicence() throws Exception {
        Application app = EngineFixture.start();
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(EngineFixture.mp4("in.mp4", 2000, 640, 360).getAbsolutePath());
        virtualVideo.addScene(scene);
        File out = new File(app.getCacheDir(), "out.mp4");
        final List<Integer> results = new ArrayList<>();
        virtualVideo.export(app, out.getAbsolutePath(), new VideoConfig(), new ExportListener() {
            @Override
            public void onExportStart() {
                results.add(0);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result) {
                results.add(result);
            }
        });
        assertEquals("[" + VirtualVideo.RESULT_APPVERIFY_ERROR + "]", results.toString());
        assertFalse(out.exists());

        AlvaZaAuth.checkExport();
        assertFalse(AlvaZaAuth.exportEnable());
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED_STR, AlvaZaAuth.exportFailedMsg());
    }
}
