/*
 * Encodes queued PCM chunks to MP3 on its own looper thread and writes the bytes to a file. The
 * reader thread queues copies through addSamples. Each periodic AudioRecord notification encodes
 * one chunk, and message 1 drains the rest, flushes, closes the stream and quits the looper so run
 * returns. Callers get the handler through getHandler, which waits until run has created it.
 */
package com.alvaza.internal.recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EncoderThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    public FileOutputStream output;
    public CountDownLatch ready = new CountDownLatch(1);
    public EncoderHandler handler;
    /**
     * Filled by the reader thread and drained by the looper thread, hence the synchronized list.
     */
    public List<PcmChunk> pending = Collections.synchronizedList(new ArrayList<PcmChunk>());
    public byte[] mp3Buffer;

    /**
     * Example: a bufferSize of 3200 gives 7200 + 3200*2*1.25 = 15200 bytes.
     */
    public EncoderThread(File file, int bufferSize) throws FileNotFoundException {
        output = new FileOutputStream(file);
        // mp3 缓存空间，至少 1.25 * input_sample + 7200
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    private void flushAndClose() {
        int flushed = LameUtil.flush(mp3Buffer);
        if (flushed > 0) {
            try {
                output.write(mp3Buffer, 0, flushed);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the stream and LameUtil.close sit in the finally of the flushed > 0
                // branch, so they run only when flush returned bytes.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LameUtil.close();
            }
        }
    }

    private int encodePending() {
        int len = 0;
        if (pending.size() > 0) {
            // Takes the oldest chunk and passes it as both left and right channels. Returns its
            // sample count, or 0 when the queue is empty, which ends the drain loop.
            PcmChunk c = pending.remove(0);
            short[] chunk = c.getSamples();
            len = c.getLength();
            int encodedSize = LameUtil.encode(chunk, chunk, len, mp3Buffer);
            if (encodedSize > 0) {
                try {
                    output.write(mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return len;
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {


    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // 编码一块待处理的数据
        encodePending();
    }

    @Override
    public void run() {
        // prepare must precede the Handler so the handler binds to this thread's looper.
        Looper.prepare();

        handler = new EncoderHandler(this);

        ready.countDown();
        Looper.loop();
    }

    public void addSamples(short[] buffer, int len) {
        pending.add(new PcmChunk(buffer, len));
    }

    public static class EncoderHandler extends Handler {
        public WeakReference<EncoderThread> parent;

        public EncoderHandler(EncoderThread encoderThread) {
            parent = new WeakReference<>(
                    encoderThread);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1: finish encoding and close the output
            if (msg.what == 1) {
                final EncoderThread encoderThread = parent.get();
                int len;
                do {
                    len = encoderThread.encodePending();
                } while (len > 0);

                // Quitting the looper lets run return, which is what the join in stop waits for.
                this.removeCallbacksAndMessages(null);
                encoderThread.flushAndClose();
                getLooper().quit();
            }
            super.handleMessage(msg);
        }

    }

    public class PcmChunk {
        public short[] samples;
        public int length;

        public PcmChunk(short[] buffer, int length) {
            // Copies the samples because the reader reuses one array for every read.
            samples = buffer.clone();
            this.length = length;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }
    }

}
