/*
 * Creates an AudioRecorder2 for the given output file and forwards start and stop calls to it.
 */
package com.alvaza.utils;

import com.alvaza.internal.recorder.AudioRecorder2;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioRecorder {
    public AudioRecorder2 capture;

    public AudioRecorder(File outFile) {
        capture = new AudioRecorder2(outFile);
    }

    public void start() throws FileNotFoundException {
        capture.start();
    }

    public void stop() {
        if (capture != null)
            capture.stop();
    }

}
