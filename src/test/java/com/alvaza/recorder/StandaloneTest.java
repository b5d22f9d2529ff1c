/*
 * Covers three pieces that work without the recorder's prepared texture view. A custom source
 * receives three rounds of pushed video frames and 2048-byte PCM buffers while the fixture clock
 * advances, after which the shadow encoder's counts and the written MP4's head are checked. A
 * stand-alone camera previewer's callbacks are logged as strings, and the frames counted before
 * and after startPreview are compared. AudioPlayer is stepped only by the main looper's clock
 * through prepare, pause, seek, resume and completion.
 */
package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.alvaza.EngineFixture;
import com.alvaza.recorder.api.ICameraPreviewer;
import com.alvaza.recorder.api.IRecorderSourceCustom;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.stubs.ShadowRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 11, 12 and 13: a recording fed by the caller's own frames and PCM; the stand-alone camera
 * previewer handing out its frames with their size and format; the SDK's audio player playing a
 * file on the system player, the native one being absent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandaloneTest {

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void customSourceFramesAndPcmAreRecorded() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        // The returned source is later cast to RecorderSource to reach its recorder, so the test
        // depends on that concrete type.
        IRecorderSourceCustom source = RecorderCore.setCustomSourceAndPrepare(fixture.app);
        // Initializing with a GL view and a 640x360 size must succeed before startRecord, since
        // frames are only accepted by an initialized source.
        assertTrue(source.initialize(new GLSurfaceView(fixture.activity), 640, 360));
        File clip = new File(fixture.app.getCacheDir(), "custom.mp4");

        RecorderCore.startRecord(clip.getAbsolutePath());
        // Each round pushes one begin/end pair, which counts as one frame, and one 2048-byte
        // buffer. run(40) then takes three 16 ms steps (at t = 0, 16 and 32) so the encoder
        // threads pick them up.
        for (int i = 0; i < 3; i++) {
            assertTrue(source.videoEncodeAndTransmitBegin());
            assertTrue(source.videoEncodeAndTransmitEnd());
            assertTrue(source.audioEncodeAndTransmit(new byte[2048]));
            RecorderFixture.run(40);
        }
        RecorderCore.stopRecord();

        ShadowRecorder encoder = Shadow.extract(((RecorderSource) source).recorder);
        // Three rounds give 3 frames and 3 × 2048 = 6144 audio bytes.
        assertEquals(3, encoder.frames);
        assertEquals(3 * 2048, encoder.audioBytes);
        // The brand read from bytes 4 to 11 is "ftypisom", and the duration of 144 ms equals the 3
        // rounds × 3 steps × 16 ms of clock the loop advanced.
        assertEquals("ftypisom 144", RecorderFixture.mp4Head(clip));
        // Once stopRecord has run, the source refuses to begin a new frame.
        assertFalse(source.videoEncodeAndTransmitBegin());
    }

    @Test
    public void previewerHandsOutFramesWithTheirSizeAndFormat() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        final List<String> events = new ArrayList<>();
        ICameraPreviewer previewer = RecorderCore.createCameraPreviewer();
        previewer.initialize(fixture.activity, new ICameraPreviewer.PreviewerConfig(480, 640),
                new ICameraPreviewer.ICameraPreviewerCallback() {
                    @Override
                    public void onPrepared(ICameraPreviewer camera, int flag, String info) {
                        events.add("prepared " + flag);
                    }

                    @Override
                    public void onPreviewFrame(ICameraPreviewer camera, int format, byte[] data, int width, int height) {
                        events.add("frame " + format + " " + data.length + " " + width + "x" + height);
                    }

                    @Override
                    public void onCamera(ICameraPreviewer camera, int where, String path) {
                        events.add("camera " + where);
                    }
                }, null);
        // Frames can already arrive during setup. setupFrames counts every event after the first
        // "prepared 1", so the check after startPreview only counts frames delivered by the
        // preview itself.
        RecorderFixture.run(100);
        assertEquals("prepared 1", events.get(0));
        int setupFrames = events.size() - 1;

        previewer.startPreview();
        RecorderFixture.run(300);
        previewer.onDestroy();

        // 300 ms of clock is 19 steps of 16 ms, and more than five further frames must arrive in
        // that time.
        assertTrue(events.toString(), events.size() - 1 > setupFrames + 5);
        // The config was given 480 and 640, and the last frame reports 640x480 in YUV_420_888 with
        // 640 × 480 × 3 / 2 = 460800 bytes, one and a half bytes per pixel.
        assertEquals("frame " + ImageFormat.YUV_420_888 + " " + (640 * 480 * 3 / 2) + " 640x480", events.get(events.size() - 1));
    }

    @Test
    public void audioPlayerPlaysPausesSeeksAndStops() throws Exception {
        // No permissions are needed, because only the player and the engine's media helper are
        // used.
        RecorderFixture.start(false);
        // A 3000 ms clip with zero width and height, so it holds no picture.
        File song = EngineFixture.mp4("song.m4a", 3000, 0, 0);
        final List<String> events = new ArrayList<>();
        AudioPlayer player = new AudioPlayer();
        player.setOnPreparedListener(new AudioPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AudioPlayer mp) {
                events.add("prepared");
                // The prepared listener starts playback itself, which is why the player is already
                // playing after the first 100 ms of idling, with no start call from the test.
                mp.start();
            }
        });
        player.setOnCompletionListener(new AudioPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AudioPlayer mp) {
                events.add("completed");
            }
        });

        player.setDataSource(song.getAbsolutePath());
        player.prepareAsync();
        // Only the main looper is advanced, so the player's progress follows that looper's clock
        // and not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        // The seek is made while paused. The following idle delivers it, so the position reads
        // exactly 2500.
        player.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, player.getCurrentPosition());
        player.start();
        // After resuming at 2500 ms, 600 ms of clock passes the 500 ms left in the 3000 ms clip,
        // so completion fires. The exact list also shows that prepared fired only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[prepared, completed]", events.toString());
        player.stop();
        assertFalse(player.isPlaying());
        player.release();
    }
}
