package com.alvaza.recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.alvaza.EngineFixture;
import com.alvaza.recorder.api.IRecorderCallBackShot;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine started by the app's start, a screen holding the recorder's container, a recorder
 * callback that notes what it is told ("begin 1 ..."), and the host's clock: the main looper and
 * the GL and shot threads advance together, while the microphone delivers its silence in real
 * time, as a device's does.
 */
public class RecorderFixture implements IRecorderCallBackShot {
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public Application app;
    public Activity activity;
    public RelativeLayout container;

    /**
     * With granted, the camera, microphone and storage permissions are given before anything runs;
     * without it, prepare reports the missing ones instead of opening the camera.
     */
    public static RecorderFixture start(boolean granted) throws Exception {
        // Drops the manager left by an earlier test, so no state from that test carries into this
        // one.
        RecorderManager.instance = null;
        RecorderFixture fixture = new RecorderFixture();
        fixture.app = EngineFixture.start();
        if (granted) {
            shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Each read blocks for as long as its samples would take to record, so the silence arrives
        // in real time: 1024 samples at 44100 Hz sleep 23 ms. The minimum of 1 ms keeps tiny reads
        // from spinning, and an interrupted read returns no samples so a stopping thread can
        // leave.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size * 1000L / record.getSampleRate()));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        fixture.activity = Robolectric.buildActivity(Activity.class).setup().get();
        fixture.container = new RelativeLayout(fixture.activity);
        fixture.activity.setContentView(fixture.container);
        return fixture;
    }

    /**
     * The preview prepared in the container, as an app's camera screen asks for it.
     */
    public CameraCoderTextureView prepare() {
        com.alvaza.recorder.api.RecorderCore.onPrepare(container, this);
        waitFor("prepared 1");
        return (CameraCoderTextureView) RecorderManager.getInstance().cameraView;
    }

    /**
     * Advances the clock by ms in frame steps, letting every looper and the real-time threads run.
     */
    public static void run(long ms) {
        // Steps of 16 ms, about one frame at 60 fps; a length that is not a multiple rounds up, so
        // run(40) takes 3 steps, 48 ms of clock.
        for (long t = 0; t < ms; t += 16) {
            step();
        }
    }

    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper was already advanced; idling a looper whose thread has ended would
            // throw.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    shadowOf(looper).idle();
                } catch (RuntimeException e) {
                    // a looper that quit meanwhile
                }
            }
        }
        try {
            // A short real sleep lets the threads no looper drives, such as the microphone's,
            // catch up between steps.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs until an event starting with prefix was noted (at most 10 s of clock), and returns it.
     */
    public String waitFor(String prefix) {
        // 600 steps of 16 ms are 9.6 s of clock.
        for (int i = 0; i < 600; i++) {
            String event = find(prefix);
            if (event != null) {
                return event;
            }
            step();
        }
        // Fails with every event noted so far; the return after it is never reached.
        assertTrue(prefix + " not in " + events, false);
        return null;
    }

    public String find(String prefix) {
        // Recorder threads add events while this loops, and a synchronized list must be locked by
        // hand while iterated.
        synchronized (events) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * The head of an MP4 file: its ftyp brand and the duration in ms of its mvhd, which follows the
     * ftyp box and the moov header.
     */
    public static String mp4Head(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // Fixed offsets that hold for a 24-byte ftyp and a version-0 mvhd: 24 + 8 (moov) + 8
            // (mvhd) + 4 (version and flags) + 4 + 4 (times) + 4 (timescale) = 56, so the next int
            // is the duration, in ms when the timescale is 1000.
            byte[] head = new byte[56];
            in.readFully(head);
            // Bytes 4 to 11 are the box type and the major brand, which reads as "ftypisom".
            return new String(head, 4, 8, "US-ASCII") + " " + in.readInt();
        } finally {
            in.close();
        }
    }

    @Override
    public void onPrepared(int result, String info) {
        events.add("prepared " + result + " " + info);
    }

    @Override
    public void onPermissionFailed(int result, String info) {
        events.add("permission " + result + " " + info);
    }

    @Override
    public void onRecordBegin(int result, String info) {
        events.add("begin " + result + " " + info);
    }

    @Override
    public void onRecordEnd(int result, String info) {
        events.add("end " + result + " " + info);
    }

    @Override
    public void onRecordFailed(int result, String info) {
        events.add("failed " + result + " " + info);
    }

    @Override
    public void onGetRecordStatus(int duration, int size, int delay) {
        // The delay is left out, so a status reads "status <duration> <size>".
        events.add("status " + duration + " " + size);
    }

    @Override
    public void onCamera(int result, String info) {
        events.add("camera " + result + " " + info);
    }

    @Override
    public void onScreenShot(int result, String path) {
        events.add("shot " + result + " " + path);
    }
}
