/*
 * Keeps one encoder and its channel count in static fields, so init must come before encode, flush
 * and close. encode interleaves the samples as little-endian 16-bit bytes, which matches the
 * format init declares, and passes them to jump3r in chunks no larger than its PCM buffer size.
 */
package com.alvaza.stubs;

import com.alvaza.internal.recorder.LameUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stands in for the recorder's native MP3 encoder (LAME, com.alvaza.internal.recorder.LameUtil):
 * it hands the 16-bit samples on to jump3r, LAME's Java port, so a voice-over recording becomes a
 * real MP3 file. Mono input is encoded from the left channel.
 */
@Implements(LameUtil.class)
public class ShadowLameUtil {
    private static LameEncoder encoder;
    private static int channels;

    @Implementation
    protected static void init(int inSamplerate, int inChannelCount, int outSamplerate, int outBitrate, int quality) {
        channels = inChannelCount;
        AudioFormat source = new AudioFormat(inSamplerate, 16, inChannelCount, true, false);
        encoder = new LameEncoder(source, outBitrate, inChannelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
    }

    @Implementation
    protected static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, at = 0; i < samples; i++) {
            at = put(pcm, at, left[i]);
            if (channels == 2) {
                at = put(pcm, at, right[i]);
            }
        }
        int written = 0;
        byte[] out = new byte[encoder.getMP3BufferSize()];
        for (int from = 0; from < pcm.length; from += encoder.getPCMBufferSize()) {
            int length = Math.min(encoder.getPCMBufferSize(), pcm.length - from);
            byte[] part = java.util.Arrays.copyOfRange(pcm, from, from + length);
            int encoded = encoder.encodeBuffer(part, 0, length, out);
            System.arraycopy(out, 0, mp3buf, written, encoded);
            written += encoded;
        }
        return written;
    }

    private static int put(byte[] pcm, int at, short sample) {
        pcm[at] = (byte) sample;
        pcm[at + 1] = (byte) (sample >> 8);
        return at + 2;
    }

    @Implementation
    protected static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    @Implementation
    protected static void close() {
        encoder.close();
    }
}
