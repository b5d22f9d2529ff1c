package com.alvaza;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4: a snapshot is refused on the main thread and taken off it, where the timeline has media;
 * the media probe gives the file's duration and video size.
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
        // Off the main thread: taken where the timeline has media, refused past its end and on an
        // empty project.
        final VirtualVideo empty = new VirtualVideo();
        final List<Boolean> taken = new ArrayList<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                taken.add(virtualVideo.getSnapshot(app, 1f, bitmap));
                taken.add(virtualVideo.getSnapshot(app, 10f, bitmap));
                taken.add(empty.getSnapshot(app, 0f, bitmap));
            }
        });
        worker.start();
        worker.join(10000);
        assertEquals(Arrays.asList(true, false, false), taken);
    }
}
