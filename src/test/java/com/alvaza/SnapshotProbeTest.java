package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;

import com.alvaza.exception.SnapshotOnMainThreadException;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 4: a snapshot is refused on the main thread and taken off it; the media probe gives the
 * file's duration and video size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotProbeTest {

    @Test
    public void snapshotOffTheMainThreadAndProbe() throws Exception {
        final Application app = EngineFixture.start();
        File video = EngineFixture.mp4("probe.mp4", 4500, 1280, 720);
        VideoConfig config = new VideoConfig();
        assertEquals(4.5f, VirtualVideo.getMediaInfo(video.getAbsolutePath(), config), 0.001f);
        assertEquals(1280, config.getVideoWidth());

        final VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(video.getAbsolutePath());
        virtualVideo.addScene(scene);
        final Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        try {
            virtualVideo.getSnapshot(app, 1f, bitmap);
            fail("snapshot on the main thread");
        } catch (SnapshotOnMainThreadException expected) {
        }
        final AtomicBoolean taken = new AtomicBoolean();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                taken.set(virtualVideo.getSnapshot(app, 1f, bitmap));
            }
        });
        worker.start();
        worker.join(10000);
        assertTrue(taken.get());
    }
}
