/*
 * Pairs a PCM sample width in bytes with its AudioFormat encoding constant; AudioRecorder2 divides
 * its byte buffer size by groupSize to count frames.
 */
package com.alvaza.internal.recorder;

import android.media.AudioFormat;

public enum RecordConfig {
    /**
     * 8位 PCM
     */
    BITS_8(1, AudioFormat.ENCODING_PCM_8BIT),
    /**
     * 16位 PCM
     */
    BITS_16(2, AudioFormat.ENCODING_PCM_16BIT);

    public int groupSize;
    public int encoding;

    RecordConfig(int groupSize, int encoding) {
        this.groupSize = groupSize;
        this.encoding = encoding;
    }

    public int groupSize() {
        return groupSize;
    }

    public int encoding() {
        return encoding;
    }


}
