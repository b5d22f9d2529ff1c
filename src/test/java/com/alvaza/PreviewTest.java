package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alvaza.models.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the project bound to a VirtualVideoView plays on the stand-in engine: prepared and
 * progress reach the PlayerListener; start, pause, seekTo and stop act on the player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    @Test
    public void buildPreparesAndThePlayerControlsAct() throws Exception {
        Application app = EngineFixture.start();
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(EngineFixture.png("a.png", 640, 480).getAbsolutePath());
        scene.addMedia(EngineFixture.mp4("b.mp4", 3000, 640, 480).getAbsolutePath());
        virtualVideo.addScene(scene);

        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualVideoView view = new VirtualVideoView(activity, null);
        activity.setContentView(view);
        view.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                events.add("prepared");
            }

            @Override
            public void onGetCurrentPosition(float position) {
                events.add("position");
            }
        });
        virtualVideo.build(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("prepared"));
        assertEquals(7f, view.getDuration(), 0.001f);

        view.start();
        assertTrue(view.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(events.toString(), events.contains("position"));

        view.pause();
        assertFalse(view.isPlaying());
        view.seekTo(2f);
        assertEquals(2f, view.getCurrentPosition(), 0.001f);
        view.stop();
        assertFalse(view.isPlaying());
    }
}
