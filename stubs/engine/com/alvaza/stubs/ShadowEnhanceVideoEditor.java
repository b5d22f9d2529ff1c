package com.alvaza.stubs;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

import media.MediaFacts;

/**
 * Stands in for the native player/editor of libAlvaZa (the natives of
 * com.alvaza.internal.editor.EnhanceVideoEditor): a context handle, the timeline length of the
 * added sources, play/pause/seek state (the position moves on with the clock while playing) with
 * the output size, prepared and seek-complete events sent back through the editor's own
 * postEventFromNative, snapshots that succeed where the timeline has media, saves refused for want
 * of the licence, and the media probe (media.MediaFacts: MP4/M4A and MP3 files). It renders and
 * encodes nothing.
 */
@Implements(EnhanceVideoEditor.class)
public class ShadowEnhanceVideoEditor {
    public static final int MEDIA_PREPARED = 1;
    public static final int MEDIA_SEEK_COMPLETE = 4;
    public static final int MEDIA_SET_VIDEO_SIZE = 5;
    public static final int MEDIA_INFO = 200;
    public static final int SAVE_END = 102;
    public static long nextContext = 1;

    @RealObject
    public EnhanceVideoEditor real;
    public Object editorRef;
    public boolean playing;
    public int position;
    public int duration;
    public long startedAt;

    @Implementation
    protected void native_setup(Object editorRef, Object renderNode) {
        this.editorRef = editorRef;
        real.m_lNativeContext = nextContext++;
    }

    @Implementation
    protected int native_addDataSource(M node) {
        duration = Math.max(duration, node.getTimelineTo());
        return 0;
    }

    @Implementation
    protected void native_prepareAsync(int width, int height, int surfaceWidth, int surfaceHeight, boolean visible) {
        post(MEDIA_SET_VIDEO_SIZE, width, height);
        post(MEDIA_PREPARED, 0, 0);
    }

    @Implementation
    protected void native_start() {
        if (!playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    @Implementation
    protected void native_pause() {
        position = native_getCurrentPosition();
        playing = false;
    }

    @Implementation
    protected void native_stop() {
        playing = false;
        position = 0;
    }

    @Implementation
    protected boolean native_isPlaying() {
        return playing;
    }

    @Implementation
    protected void native_seekTo(int timestamp, int mode) {
        position = Math.max(0, Math.min(timestamp, duration));
        startedAt = SystemClock.uptimeMillis();
        post(MEDIA_SEEK_COMPLETE, position, 0);
    }

    /** While playing, the position moves on with the clock, up to the end of the timeline. */
    @Implementation
    protected int native_getCurrentPosition() {
        return playing ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    /** Snapshot modes 0/4 (enter) and 2 (leave) succeed; a capture (1) only where the timeline has media. */
    @Implementation
    protected int native_getSnapshot(int mode, int timestamp, Bitmap dst) {
        return mode != 1 || (duration > 0 && timestamp >= 0 && timestamp <= duration) ? 0 : -1;
    }

    @Implementation
    protected int native_setSaveParam(int[] videoConfig, int[] audioConfig, double extraParam, int saveMode) {
        return 1;
    }

    /**
     * Every save is refused for want of the licence: nothing is written, and the end of the save
     * (info 102) reports RESULT_APPVERIFY_ERROR through the editor's save listener.
     */
    @Implementation
    protected int native_save(String fileName, String reverseFilePath, double freeSpaceMB) {
        post(MEDIA_INFO, SAVE_END, VirtualVideo.RESULT_APPVERIFY_ERROR);
        return 0;
    }

    @Implementation
    protected int native_getDuration() {
        return duration;
    }

    @Implementation
    protected void native_reset() {
        playing = false;
        position = 0;
        duration = 0;
    }

    @Implementation
    protected void native_release() {
        playing = false;
        real.m_lNativeContext = 0;
    }

    public void post(int what, int arg1, int arg2) {
        try {
            EnhanceVideoEditor.postEventFromNative(editorRef, what, arg1, arg2, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The media probe: duration in ms of an MP4, M4A or MP3 file, -1 for any other; the video size
     * (slots 5 and 6 of the video configuration) and, for MP3, the audio format (sample rate,
     * channels and bit rate: slots 0, 1 and 4 of the audio configuration).
     */
    @Implementation
    protected static int native_getMediaInfo(String fileName, int[] videoConfig, int[] audioConfig, String[] info) {
        MediaFacts facts = MediaFacts.of(fileName);
        if (facts == null) {
            return -1;
        }
        if (videoConfig != null && facts.width > 0) {
            videoConfig[5] = facts.width;
            videoConfig[6] = facts.height;
        }
        if (audioConfig != null && facts.sampleRate > 0) {
            audioConfig[0] = facts.sampleRate;
            audioConfig[1] = facts.channels;
            audioConfig[4] = facts.bitRate;
        }
        return facts.duration;
    }
}
