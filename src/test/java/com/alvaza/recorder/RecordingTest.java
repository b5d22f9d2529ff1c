/*
 * Drives RecorderCore under Robolectric through RecorderFixture. prepare readies the recorder,
 * run(ms) advances time, and waitFor(prefix) blocks until an event starting with that prefix
 * arrives, returned as a space-separated string such as "end 1 <path>". Each test starts a
 * recording at a path and checks the event sequence, the isRecording and isPausing flags, and the
 * header that mp4Head reads back from the file: the brand first, then a duration in milliseconds.
 * Every call goes through static RecorderCore methods, so the @After hook releases the recorder
 * after each test.
 */
package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.alvaza.recorder.api.RecorderCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

/**
 * Jobs 2 and 3: local recording to a path, with its begin, status and end, and a path that
 * cannot be written; pause and resume, which leave the pause out of the recorded duration.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void recordingWritesTheFileItReports() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        fixture.prepare();
        File clip = new File(fixture.app.getCacheDir(), "clip.mp4");

        // startRecord only reports whether the request was accepted; the outcome comes later as a
        // begin event, so the test waits for it before checking isRecording.
        assertTrue(RecorderCore.startRecord(clip.getAbsolutePath()));
        assertEquals("begin 1 开始录制", fixture.waitFor("begin"));
        assertTrue(RecorderCore.isRecording());
        RecorderFixture.run(1500);
        // The status event is taken after 1500 ms of run time; its second field is a duration that
        // the finished file must exceed.
        String status = fixture.waitFor("status");
        RecorderCore.stopRecord();

        assertEquals("end 1 " + clip.getAbsolutePath(), fixture.waitFor("end"));
        assertFalse(RecorderCore.isRecording());
        // mp4Head gives "brand duration", so a head such as "ftypisom 1520" splits into head[0]
        // "ftypisom" and head[1] "1520".
        String[] head = RecorderFixture.mp4Head(clip).split(" ");
        assertEquals("ftypisom", head[0]);
        // The file's duration must cover the whole 1500 ms run and be larger than the status
        // figure, because recording went on until stopRecord.
        assertTrue(status + " " + head[1], Integer.parseInt(head[1]) >= 1500
                && Integer.parseInt(head[1]) > Integer.parseInt(status.split(" ")[1]));
    }

    @Test
    public void aPathThatCannotBeWrittenFails() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        fixture.prepare();
        // The "missing" directory is never created, so the output file cannot be opened.
        File clip = new File(fixture.app.getCacheDir(), "missing/clip.mp4");

        RecorderCore.startRecord(clip.getAbsolutePath());

        // The failure event carries code -5 and ends with the path that could not be written.
        assertTrue(fixture.waitFor("failed -5 ").endsWith(clip.getAbsolutePath()));
        // A further 200 ms lets pending work run before checking that nothing is left recording
        // and no file was made.
        RecorderFixture.run(200);
        assertFalse(RecorderCore.isRecording());
        assertFalse(clip.exists());
    }

    @Test
    public void aMicrophoneThatCannotBeReadFailsTheRecordingAndIsLetGo() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        final AudioRecord[] microphone = new AudioRecord[1];
        // The provider keeps the AudioRecord the recorder creates and gives it a source whose
        // every read returns ERROR_INVALID_OPERATION.
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone[0] = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
            };
        });
        fixture.prepare();

        RecorderCore.startRecord(new File(fixture.app.getCacheDir(), "mute.mp4").getAbsolutePath());

        // A begin event with code -3 reports the failed start; STATE_UNINITIALIZED afterwards
        // shows the microphone was released.
        fixture.waitFor("begin -3 ");
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone[0].getState());
    }

    @Test
    public void pauseLeavesThePauseOutOfTheRecording() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        fixture.prepare();
        File clip = new File(fixture.app.getCacheDir(), "paused.m4a");
        RecorderCore.startRecord(clip.getAbsolutePath());
        fixture.waitFor("begin 1");

        RecorderFixture.run(1000);
        // onPauseRecord returns the milliseconds recorded so far; a second call while already
        // paused is refused with -3.
        int recorded = RecorderCore.onPauseRecord();
        assertTrue(RecorderCore.isPausing());
        assertEquals(-3, RecorderCore.onPauseRecord());
        RecorderFixture.run(2000);
        // onContinueRecord returns how long the pause lasted: at least the 2000 ms run and under
        // 2100; resuming twice gives -3.
        int paused = RecorderCore.onContinueRecord();
        assertFalse(RecorderCore.isPausing());
        assertEquals(-3, RecorderCore.onContinueRecord());
        RecorderFixture.run(1000);
        RecorderCore.stopRecord();
        fixture.waitFor("end 1");

        assertTrue(recorded + "", recorded >= 1000);
        assertTrue(paused + "", paused >= 2000 && paused < 2100);
        // The M4A brand is padded with two spaces, and the header's duration holds none of the
        // 2000 ms pause: it is the pre-pause figure plus 1008 for the 1000 ms run after resuming.
        assertEquals("ftypM4A  " + (recorded + 1008), RecorderFixture.mp4Head(clip));
        // Once the recording has ended, pausing is refused with -2 rather than the -3 given while
        // already paused.
        assertEquals(-2, RecorderCore.onPauseRecord());
    }
}
