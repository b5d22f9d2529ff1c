package com.alvaza.stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvaza.recorder.Recorder;
import com.alvaza.recorder.RecorderManager;
import com.alvaza.recorder.RecorderMessageReceiver;
import com.alvaza.recorder.RendererState;
import com.alvaza.recorder.config.VideoEncodeConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stands in for the native encoder of libLiveRecorder (the natives of
 * com.alvaza.recorder.Recorder). It keeps the state the Java code reads and writes: the output
 * named by prepare, recording/paused and the durations on the system clock, the frames and PCM
 * bytes it was handed, the last OSD bitmap and rectangle, the audio options (filter, noise level,
 * volume, mute, mix). A local recording ends in an MP4 container header at the path (ftyp, moov
 * with mvhd and a tkhd per track: duration and video size); no pixels or samples are encoded. Its
 * events go out as the recorder broadcasts the Java receiver reads, and the status reaches
 * RecorderManager.postRecordStatus once a second. Live modes are never reached (the licence
 * refuses them first). The encryption helpers scramble the file's head and mark it.
 */
@Implements(Recorder.class)
public class ShadowRecorder {
    public static final byte[] ENCRYPTED_MARK = "RDENCRYP".getBytes();
    public static final int ERROR_OUTPUT = -5;

    @RealObject
    public Recorder real;
    public int mode;
    public String url;
    public String outputPath;
    public double ratio;
    public boolean prepared;
    public volatile boolean recording;
    public volatile boolean paused;
    public boolean initialized;
    public long startTime;
    public long pauseStart;
    public long pausedTotal;
    public int lastDuration;
    public int frames;
    public long audioBytes;
    public long mixBytes;
    public Bitmap osd;
    public RectF osdRect;
    public int audioFilter = -1;
    public int noiseLevel;
    public int volume = 50;
    public boolean mute;
    public boolean mixAudio;
    public boolean mixEncode;
    public int rotation;
    public VideoEncodeConfig videoConfig;
    public int width;
    public int height;

    public final Runnable status = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                RecorderManager.getInstance().postRecordStatus(getRecordDuration(), (int) audioBytes);
                real.handler.postDelayed(this, 1000);
            }
        }
    };

    @Implementation
    protected long native_setup(int sourceType) {
        initialized = true;
        return 1;
    }

    @Implementation
    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Opens the output of a local recording (mode 2); a path that cannot be written is reported
     * as a local record failure.
     */
    @Implementation
    protected void prepare(String url, String format, double ratio) {
        this.url = url;
        this.outputPath = format;
        this.ratio = ratio;
        prepared = mode == 2 && canWrite(url) && (TextUtils.isEmpty(format) || canWrite(format));
        if (mode == 2 && !prepared) {
            broadcast(6, ERROR_OUTPUT, "cannot write " + url);
        }
    }

    @Implementation
    protected void start() {
        if (prepared && !recording) {
            recording = true;
            paused = false;
            pausedTotal = 0;
            frames = 0;
            audioBytes = 0;
            startTime = SystemClock.uptimeMillis();
            if (real.handler != null) {
                real.handler.postDelayed(status, 1000);
            }
        }
    }

    /**
     * The custom source's start: it records from here and says so, as the camera's audio thread
     * does for the camera.
     */
    @Implementation
    protected void startPreparing() {
        start();
        if (recording) {
            broadcast(3, 1, url);
        }
    }

    @Implementation
    protected boolean stop(boolean wait) {
        if (!recording) {
            return false;
        }
        lastDuration = getRecordDuration();
        recording = false;
        paused = false;
        prepared = false;
        try {
            writeContainer(url);
            if (!TextUtils.isEmpty(outputPath)) {
                writeContainer(outputPath);
            }
            broadcast(7, 1, url);
        } catch (IOException e) {
            broadcast(6, ERROR_OUTPUT, e.getMessage());
        }
        if (real.handler != null) {
            real.handler.removeCallbacks(status);
            real.handler.sendEmptyMessage(1);
        }
        return true;
    }

    @Implementation
    protected void release() {
        recording = false;
        prepared = false;
        initialized = false;
        if (real.handler != null) {
            real.handler.removeCallbacks(status);
        }
    }

    @Implementation
    protected void destroy() {
        release();
    }

    @Implementation
    protected void pause() {
        if (recording && !paused) {
            paused = true;
            pauseStart = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected void resume() {
        if (paused) {
            pausedTotal += SystemClock.uptimeMillis() - pauseStart;
            paused = false;
        }
    }

    @Implementation
    protected boolean isRecording() {
        return recording;
    }

    @Implementation
    protected boolean isPaused() {
        return paused;
    }

    @Implementation
    protected boolean isInitialized() {
        return initialized;
    }

    @Implementation
    protected int getRecordDuration() {
        if (!recording) {
            return lastDuration;
        }
        long now = SystemClock.uptimeMillis();
        return (int) (now - startTime - pausedTotal - (paused ? now - pauseStart : 0));
    }

    @Implementation
    protected int getPauseDuration() {
        return paused ? (int) (SystemClock.uptimeMillis() - pauseStart) : 0;
    }

    @Implementation
    protected void audioEncodeAndTransmit(short[] data, int length) {
        if (recording && !paused && !mute) {
            audioBytes += length * 2L;
        }
    }

    @Implementation
    protected int writeAudio(byte[] data) {
        if (recording && !paused) {
            audioBytes += data.length;
        }
        return data.length;
    }

    @Implementation
    protected int writeAudioMix(int track, byte[] data, float weight, int sampleRate, int channels) {
        if (recording && !paused) {
            mixBytes += data.length;
        }
        return data.length;
    }

    @Implementation
    protected boolean beginVideo() {
        return recording;
    }

    @Implementation
    protected void finishVideo(long timestampNs, RendererState state) {
        if (recording && !paused) {
            frames++;
        }
    }

    @Implementation
    protected void handleFrame(byte[] nv21) {
        finishVideo(0, null);
    }

    @Implementation
    protected void updateOSD(Bitmap bitmap, float left, float top, float right, float bottom) {
        osd = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        osdRect = bitmap == null ? null : new RectF(left, top, right, bottom);
    }

    @Implementation
    protected void setAudioFilter(int filter) {
        audioFilter = filter;
    }

    @Implementation
    protected int setAudioNsLevel(int level) {
        noiseLevel = level;
        return level;
    }

    @Implementation
    protected void setVolume(int volume) {
        this.volume = volume;
    }

    @Implementation
    protected void setAudioMute(boolean mute) {
        this.mute = mute;
    }

    @Implementation
    protected void enableMixAudio(boolean enable) {
        mixAudio = enable;
    }

    @Implementation
    protected boolean enableMixEncode(boolean enable) {
        mixEncode = enable;
        return true;
    }

    @Implementation
    protected void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Implementation
    protected void setVideoConfig(VideoEncodeConfig config) {
        videoConfig = config;
    }

    @Implementation
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Scrambles the file's first 4 KiB and appends the mark: 0 when done, 1 when it already was
     * encrypted, -1 when the file cannot be read or written.
     */
    @Implementation
    protected static int apiRDVideoEncypt(String path) {
        int state = apiIsRDEncyptVideo(path);
        if (state != 0) {
            return state;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            try {
                byte[] head = new byte[(int) Math.min(4096, file.length())];
                file.readFully(head);
                for (int i = 0; i < head.length; i++) {
                    head[i] ^= ENCRYPTED_MARK[i % ENCRYPTED_MARK.length];
                }
                file.seek(0);
                file.write(head);
                file.seek(file.length());
                file.write(ENCRYPTED_MARK);
            } finally {
                file.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * 1 when the file carries the mark, 0 when it does not, -1 when it cannot be read.
     */
    @Implementation
    protected static int apiIsRDEncyptVideo(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                if (file.length() < ENCRYPTED_MARK.length) {
                    return 0;
                }
                byte[] tail = new byte[ENCRYPTED_MARK.length];
                file.seek(file.length() - tail.length);
                file.readFully(tail);
                return java.util.Arrays.equals(tail, ENCRYPTED_MARK) ? 1 : 0;
            } finally {
                file.close();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean canWrite(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite() && !new File(path).isDirectory();
    }

    /**
     * A local (record type 1) broadcast of the given message type, as RecorderMessageReceiver
     * reads it.
     */
    public void broadcast(int messageType, int result, String info) {
        Intent intent = RecorderMessageReceiver.buildIntent(messageType);
        intent.putExtra("recorderSourceType", real.sourceType);
        intent.putExtra("recordType", 1);
        intent.putExtra("result", result);
        intent.putExtra("result_info", info);
        real.context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * ftyp, then moov: mvhd (timescale 1000, the recorded duration) and one trak/tkhd per track,
     * a video track of the configured output size, turned with the rotation, unless the file is
     * .m4a, and the audio track.
     */
    public void writeContainer(String path) throws IOException {
        boolean video = !path.endsWith(".m4a");
        boolean turned = rotation % 180 != 0;
        int videoWidth = videoConfig == null ? width : turned ? videoConfig.getOutputHeight() : videoConfig.getOutputWidth();
        int videoHeight = videoConfig == null ? height : turned ? videoConfig.getOutputWidth() : videoConfig.getOutputHeight();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
        try {
            out.writeInt(24);
            out.writeBytes(video ? "ftypisom" : "ftypM4A ");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108 + (video ? 100 : 0) + 100);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(lastDuration);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            writeMatrix(out);
            out.write(new byte[24]);
            out.writeInt(video ? 3 : 2);
            if (video) {
                writeTrack(out, 1, 0, videoWidth, videoHeight);
            }
            writeTrack(out, video ? 2 : 1, 0x0100, 0, 0);
        } finally {
            out.close();
        }
    }

    public void writeTrack(DataOutputStream out, int id, int volume, int width, int height) throws IOException {
        out.writeInt(100);
        out.writeBytes("trak");
        out.writeInt(92);
        out.writeBytes("tkhd");
        out.writeInt(3);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(id);
        out.writeInt(0);
        out.writeInt(lastDuration);
        out.write(new byte[8]);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(volume);
        out.writeShort(0);
        writeMatrix(out);
        out.writeInt(width << 16);
        out.writeInt(height << 16);
    }

    public static void writeMatrix(DataOutputStream out) throws IOException {
        int[] unity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : unity) {
            out.writeInt(value);
        }
    }
}
