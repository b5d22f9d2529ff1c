package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.ExportUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 5: export stops at the licence gate; the listener gets the SDK's refusal code and nothing
 * is written. The export check itself also reports "not enabled", and the engine refuses its
 * own saves.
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
        Results results = new Results();
        virtualVideo.export(app, out.getAbsolutePath(), new VideoConfig(), results);
        assertEquals("[" + VirtualVideo.RESULT_APPVERIFY_ERROR + "]", results.toString());
        assertFalse(out.exists());

        AlvaZaAuth.checkExport();
        assertFalse(AlvaZaAuth.exportEnable());
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED_STR, AlvaZaAuth.exportFailedMsg());
    }

    /** The engine's own saves (audio export, ExportUtils) answer with the same refusal, each time. */
    @Test
    public void audioExportsAndEngineSavesAreRefusedByTheLicence() throws Exception {
        Application app = EngineFixture.start();
        VirtualAudio audio = new VirtualAudio(app);
        audio.addMusic(new File(System.getProperty("user.dir"), "stubs/server/data/files/music/tone.mp3").getAbsolutePath());
        File out = new File(app.getCacheDir(), "out.m4a");
        Results results = new Results();
        audio.export(app, out.getAbsolutePath(), new AudioConfig(), results);
        shadowOf(Looper.getMainLooper()).idle();
        audio.export(app, out.getAbsolutePath(), new AudioConfig(), results);
        shadowOf(Looper.getMainLooper()).idle();
        MediaObject video = new MediaObject(app, EngineFixture.mp4("in.mp4", 2000, 640, 360).getAbsolutePath());
        File joined = new File(app.getCacheDir(), "joined.mp4");
        ExportUtils.fastSave(app, joined.getAbsolutePath(), results, video);
        shadowOf(Looper.getMainLooper()).idle();

        int refused = VirtualVideo.RESULT_APPVERIFY_ERROR;
        assertEquals("[" + refused + ", " + refused + ", " + refused + "]", results.toString());
        assertFalse(out.exists() || joined.exists());
    }

    /** Records what an export reports: 0 for its start, then its end code. */
    static class Results extends ArrayList<Integer> implements ExportListener {
        @Override
        public void onExportStart() {
            add(0);
        }

        @Override
        public boolean onExporting(int progress, int max) {
            return true;
        }

        @Override
        public void onExportEnd(int result) {
            add(result);
        }
    }
}
