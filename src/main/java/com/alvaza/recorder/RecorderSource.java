/*
 * Adapts a Recorder to the IRecorderSourceCustom interface. It copies the shared RecorderManager
 * parameters into the recorder, starts and stops recording, and forwards audio and video encode
 * calls only while the recorder reports recording. initialize() must run on the GL thread with a
 * current EGL context, because it hands that context to the recorder. stop(), release() and the
 * teardown queued by recycle() all lock this object, so they do not interleave.
 */
package com.alvaza.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;

import com.alvaza.recorder.api.IRecorderSourceCustom;

public class RecorderSource implements IRecorderSourceCustom {
    public Recorder recorder;
    public GLSurfaceView surfaceView;
    public int width, height;

    public RecorderSource(Context context) {
        recorder = new Recorder(context, 2, null);
    }

    /**
     * Writes the stored width and height into the shared parameters first, then copies bitrate,
     * hardware flag and frame rate from them. The recorder therefore follows whatever the manager
     * holds at call time.
     */
    private void applyConfig() {
        if (recorder != null) {
            RecorderManager.getInstance().getRecorderParams().setVideoSize(width, height);

            recorder.setVideoBitrate(RecorderManager.getInstance().getRecorderParams().getVideoConfig().getBitrate());
            recorder.setHardwareEncode(RecorderManager.getInstance().getRecorderParams().isEnableHW());
            recorder.setFrameRate(RecorderManager.getInstance().getRecorderParams().getVideoConfig().getFrameRate());

        }
    }

    /**
     * Does nothing after release(). Refuses with code -4 while a recording is preparing or
     * running; the config and mode are applied before that check.
     */
    public void start(final int mode, final String path, final String name, final double timestamp) throws RecorderStateException {
        if (recorder != null) {
            applyConfig();
            recorder.setMode(mode);
            if (recorder.isPreparing()) {
                throw new RecorderStateException(-4, "录制准备中..");
            }

            if (recorder.isRecording()) {
                throw new RecorderStateException(-4, "录制进行中..");
            }

            recorder.prepare(path, name, timestamp);
            recorder.startPreparing();
        }
    }

    @Override
    public boolean audioEncodeAndTransmit(byte[] bytes) {
        if (recorder != null && recorder.isRecording()) {
            return recorder.writeAudio(bytes) >= 0;
        }
        return false;
    }

    @Override
    public boolean audioMixEncodeAndTransmit(int track, byte[] bytes, float weight, int sampleRate, int channelCount) {
        if (recorder != null && recorder.isRecording()) {
            // Track 0 is not mixed; only tracks above 0 reach writeAudioMix.
            if (track > 0)//overlay
                return recorder.writeAudioMix(track, bytes, weight, sampleRate, channelCount) >= 0;
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean initialize(GLSurfaceView surfaceView, int width, int height) {
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
        applyConfig();
        if (recorder != null && surfaceView != null) {
            recorder.setTextureId(-1);
            // Captures the EGL context current on the calling thread; EGL14 returns EGL_NO_CONTEXT
            // when no context is current there.
            recorder.setEglContext(EGL14.eglGetCurrentContext());
            recorder.setSize(width, height);
        }
        // Reports success even when the surface view is null and the recorder was left
        // unconfigured.
        return true;
    }

    public boolean stop() {
        synchronized (this) {
            return recorder != null && recorder.stop(true);
        }
    }

    public void release() {
        synchronized (this) {
            if (recorder != null) {
                recorder.destroy();
                recorder = null;
            }
        }
    }

    @Override
    public void recycle() {
        if (surfaceView != null) {
            // Encoder teardown is queued on the GL thread. The lock here is on this source,
            // so it excludes release().
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (RecorderSource.this) {
                        if (recorder != null) {
                            recorder.stopEncoding();
                            recorder.uninitializeTransmit();
                        }
                    }
                }
            });
            // Clearing surfaceView right after queuing makes a second recycle() a no-op.
            surfaceView = null;
        }

    }

    public boolean enableVideo() {
        return recorder != null && recorder.setVideoEnabled(true);

    }

    @Override
    public boolean videoEncodeAndTransmitBegin() {
        if (recorder != null && recorder.isRecording()) {
            return recorder.beginVideo();
        }
        return false;
    }

    @Override
    public boolean videoEncodeAndTransmitEnd() {
        if (recorder != null && recorder.isRecording()) {
            recorder.endVideo();
            // Finishes the frame with the current monotonic time, in nanoseconds, as its
            // timestamp.
            recorder.finishVideo(SystemClock.elapsedRealtimeNanos(), null);
            return true;
        }
        return false;
    }

    public boolean isActive() {
        return recorder != null && recorder.isRecording();
    }

}
