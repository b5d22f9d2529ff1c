/*
 * Declares the native MP3 encoder calls, used in the order init, then encode repeatedly, then
 * flush and close.
 */
package com.alvaza.internal.recorder;

public class LameUtil {


    public static native void init(int inSamplerate, int inChannelCount,
            int outSamplerate, int outBitrate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r,
            int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();


}
