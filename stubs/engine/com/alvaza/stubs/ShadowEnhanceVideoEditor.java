package com.alvaza.stubs;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stands in for the native player/editor of libAlvaZa (the natives of
 * com.alvaza.internal.editor.EnhanceVideoEditor): a context handle, the timeline length of the
 * added sources, play/pause/seek state with the prepared and seek-complete events sent back
 * through the editor's own postEventFromNative, and the media probe (duration and video size read
 * from an MP4 file's mvhd/tkhd boxes). It renders and encodes nothing.
 */
@Implements(EnhanceVideoEditor.class)
public class ShadowEnhanceVideoEditor {
    public static final int MEDIA_PREPARED = 1;
    public static final int MEDIA_SEEK_COMPLETE = 4;
    public static long nextContext = 1;

    @RealObject
    public EnhanceVideoEditor real;
    public Object editorRef;
    public boolean playing;
    public int position;
    public int duration;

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
        post(MEDIA_PREPARED, 0, 0);
    }

    @Implementation
    protected void native_start() {
        playing = true;
    }

    @Implementation
    protected void native_pause() {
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
        post(MEDIA_SEEK_COMPLETE, position, 0);
    }

    @Implementation
    protected int native_getCurrentPosition() {
        return position;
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
     * Duration in ms of an MP4 file (mvhd), -1 when it has none; the first track with a size gives
     * the video width and height (slots 5 and 6 of the video configuration).
     */
    @Implementation
    protected static int native_getMediaInfo(String fileName, int[] videoConfig, int[] audioConfig, String[] info) {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));
            try {
                int[] result = {-1, 0};
                readBoxes(in, Long.MAX_VALUE, videoConfig, result);
                return result[0];
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    public static void readBoxes(DataInputStream in, long length, int[] videoConfig, int[] result) throws IOException {
        long read = 0;
        while (read + 8 <= length && in.available() >= 8) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
            long body = size - 8;
            if ("moov".equals(type) || "trak".equals(type)) {
                readBoxes(in, body, videoConfig, result);
            } else if ("mvhd".equals(type)) {
                in.skipBytes(12);
                long timescale = in.readInt() & 0xffffffffL;
                long units = in.readInt() & 0xffffffffL;
                result[0] = timescale == 0 ? -1 : (int) (units * 1000 / timescale);
                in.skipBytes((int) body - 20);
            } else if ("tkhd".equals(type)) {
                in.skipBytes(76);
                int width = in.readInt() >> 16;
                int height = in.readInt() >> 16;
                if (videoConfig != null && width > 0 && result[1] == 0) {
                    videoConfig[5] = width;
                    videoConfig[6] = height;
                    result[1] = 1;
                }
                in.skipBytes((int) body - 84);
            } else {
                in.skipBytes((int) body);
            }
            read += size;
        }
    }
}
