/*
 * Records 44100 Hz mono microphone audio and hands it to an EncoderThread that writes MP3 to the
 * given file. start prepares the AudioRecord, native encoder and encoder thread, then spawns a
 * reader thread that queues each read until stop clears recording. The encoder encodes one chunk
 * per position notification and, on message 1, drains the rest and closes the file.
 */
package com.alvaza.internal.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;

public final class AudioRecorder2 {
    public static final RecordConfig CONFIG = RecordConfig.BITS_16;
    public int bufferSize;
    public AudioRecord record = null;
    public EncoderThread encoder;
    public boolean recording = false;
    public long startTime;
    public short[] buffer;
    public File file;

    public AudioRecorder2(File file) {
        this.file = file;
    }

    private void prepare() throws FileNotFoundException {
        bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, CONFIG.encoding());
        // Make sure the buffer size allocates whole frames
        // 1 frame take 2 bytes (16bit)
        int frameCount = bufferSize / CONFIG.groupSize();
        // round the frame count up to a multiple of the chunk size
        final int chunkSize = 160;
        // Rounds the buffer up to whole 160-frame chunks. Example: 3000 bytes gives 1500 frames,
        // which is 9 chunks remainder 60, so 10 chunks and 10*160*2 = 3200 bytes.
        int chunkCount = frameCount / chunkSize;
        if (frameCount % chunkSize != 0) {
            chunkCount++;
            bufferSize = chunkCount * chunkSize * CONFIG.groupSize();
        }
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, CONFIG.encoding(),
                bufferSize);
        buffer = new short[bufferSize];

        LameUtil.init(44100, 1, 44100, 32, 7);

        encoder = new EncoderThread(file, bufferSize);
        // The thread must run before getHandler, which blocks until its looper has created the
        // handler.
        encoder.start();
        record.setRecordPositionUpdateListener(encoder, encoder.getHandler());
        // Each notification every 160 frames encodes one queued chunk on the encoder's thread.
        record.setPositionNotificationPeriod(chunkSize);
    }

    public void start() throws FileNotFoundException {
        if (recording)
            return;
        prepare();
        record.startRecording();
        new Thread() {
            public long written = 0;

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                recording = true;
                // Wakes start, which waits below so it does not return before the reader is
                // running.
                synchronized (AudioRecorder2.this) {
                    AudioRecorder2.this.notifyAll();
                }

                startTime = System.currentTimeMillis();
                while (recording) {
                    int read = record.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        written += read;
                        encoder.addSamples(buffer, read);
                    }
                }

                long time = System.currentTimeMillis() - startTime;
                long actual = time * 44100 / 1000;
                while (written < actual && recording) {
                    int read = record.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        written += read;
                        encoder.addSamples(buffer, read);
                    }
                }
                // The recorder is stopped and released before message 1, so the encoder drains a
                // queue that can no longer grow.
                record.stop();
                record.release();
                record = null;

                // 1: finish encoding and close the output
                Message
                        .obtain(encoder.getHandler(), 1)
                        .sendToTarget();

            }
        }.start();
        synchronized (this) {
            try {
                while (!recording) {
                    wait();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void stop() {
        recording = false;
        try {
            // Waits at most 1500 ms for the encoder, which ends after message 1 quits its looper.
            encoder.join(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
