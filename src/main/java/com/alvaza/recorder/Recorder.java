/*
 * Wraps a native recorder. The constructor creates the native side and keeps its handle, and every
 * other method here is native and configures, feeds or controls that side. Video and audio encode
 * settings, sizes, bitrate and frame rate are set through it. Audio arrives as sample arrays, and
 * video as a texture, NV21 frames or per-frame begin and end calls. The context, source type and
 * handler are kept for the object's lifetime.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Handler;

import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.recorder.config.VideoEncodeConfig;

/**
 * Java side of the native encoder and stream writer of libLiveRecorder: frames and audio go in,
 * an MP4 file or a live stream comes out; events come back through the handler.
 */
public class Recorder {
    public final Context context;
    /**
     * Stored unchanged; the same value is passed to native_setup.
     */
    public final int sourceType;
    public final Handler handler;
    public final Object lock = new Object();
    /**
     * Returned by native_setup in the constructor and not reassigned anywhere in this class.
     */
    public long nativeHandle;

    /**
     * @param sourceType 0 camera, 2 custom source
     */
    public Recorder(Context context, int sourceType, Handler handler) {
        this.context = context;
        this.sourceType = sourceType;
        this.handler = handler;
        // The native side is created here, so each Recorder owns its own native instance from
        // construction on.
        nativeHandle = native_setup(sourceType);
    }

    public native long native_setup(int sourceType);

    /**
     * Declared to throw RecorderStateException; it is the only method here with a checked
     * exception.
     */
    public native void start() throws RecorderStateException;

    public native boolean stop(boolean wait);

    public native void release();

    public native void destroy();

    public native void setStopping(boolean stopping);

    public native void setAudioEnabled(boolean enabled);

    public native void setAudioMute(boolean mute);

    public native void setAudioReady(boolean ready);

    public native void audioEncodeAndTransmit(short[] data, int length);

    public native boolean isRecording();

    public native void pause();

    public native void resume();

    public native boolean enableMixEncode(boolean enable);

    public native boolean isPaused();

    public native boolean isPreparing();

    public native boolean isInitialized();

    public native int getRecordDuration();

    public native int getPauseDuration();

    public native void updateOSD(Bitmap osd, float left, float top, float right, float bottom);

    public native void setVideoConfig(VideoEncodeConfig config);

    public native void setAudioConfig(AudioEncodeConfig config);

    public native void setHardwareEncode(boolean hardware);

    public native void setRotation(int rotation);

    public native void enableMixAudio(boolean enable);

    public native int setAudioNsLevel(int level);

    public native void setVolume(int volume);

    public native void onBind(ExtMediaPlayer[] players);

    public native void setAudioFilter(int filter);

    public native void setMode(int mode);

    public native void prepare(String url, String format, double maxSeconds);

    public native void startPreparing();

    public native void setVideoBitrate(int bitrate);

    public native void setFrameRate(int frameRate);

    public native int writeAudio(byte[] data);

    public native int writeAudioMix(int track, byte[] data, float weight, int sampleRate, int channels);

    public native void setTextureId(int textureId);

    public native void setEglContext(EGLContext context);

    public native void setSize(int width, int height);

    public native void stopEncoding();

    public native void uninitializeTransmit();

    public native boolean setVideoEnabled(boolean enabled);

    public native boolean beginVideo();

    public native void endVideo();

    public native void finishVideo(long timestampNs, RendererState state);

    public native void handleFrame(byte[] nv21);

    public native void setFrameInfo(int[] info);

    /**
     * Static, so it can be called without a Recorder instance or native handle.
     */
    public static native int apiRDVideoEncypt(String path);

    public static native int apiIsRDEncyptVideo(String path);
}
