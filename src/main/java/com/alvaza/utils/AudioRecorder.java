package com.alvaza.utils;

import com.alvaza.internal.recorder.AudioCapture;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioRecorder {
    public AudioCapture capture;

    /**
     * The capture is created at once for the output file; recording starts only on start().
     */
    public AudioRecorder(File outFile) {
        capture = new AudioCapture(outFile);
    }

    public void start() throws FileNotFoundException {
        capture.start();
    }

    public void stop() {
        // Guards stop against a null capture field.
        if (capture != null)
            capture.stop();
    }

}
