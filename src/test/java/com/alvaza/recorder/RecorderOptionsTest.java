/*
 * Checks that audio options set through RecorderCore's static calls show up both in RecorderCore's
 * own getters and in the shadow encoder of the prepared view's recorder, that starting a push to a
 * url or uid ends in failed callbacks with nothing handed to the encoder, and how the encryption
 * helpers report a file before and after encrypting it. The first two tests need a prepared
 * preview, so they start the fixture with permissions. The third uses only the file helpers.
 */
package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvaza.EngineFixture;
import com.alvaza.recorder.api.AudioFilter;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.stubs.ShadowRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/**
 * Jobs 9, 10 and 14: the audio options reach the encoder (mix factor only while mixing);
 * live push by url or uid is refused by the licence and nothing is pushed; the encryption
 * helpers agree on a file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderOptionsTest {

    /**
     * Runs after every test, even a failing one, so the recorder and camera of one test are torn
     * down before the next fixture start clears the manager's instance.
     */
    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void audioOptionsReachTheEncoder() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();
        // The shadow's fields record what RecorderCore passed on to the recorder, so they can be
        // compared with the core's getters below.
        ShadowRecorder encoder = Shadow.extract(view.recorder);

        RecorderCore.setMute(true);
        RecorderCore.setAudioFilter(AudioFilter.AUDIO_FILTER_MONSTER);
        // Level 2 is accepted and 4 is refused, so the accepted range has its upper bound between
        // them.
        assertTrue(RecorderCore.setAudioNsLevel(2));
        assertFalse(RecorderCore.setAudioNsLevel(4));
        // A mix factor set while mixing is off does not stick: asking for 80 still leaves 50. Only
        // the second call, made after enableMixAudio(true), takes effect.
        RecorderCore.setMixFactor(80);
        assertEquals(50, RecorderCore.getMixFactor());
        RecorderCore.enableMixAudio(true);
        RecorderCore.setMixFactor(80);
        assertTrue(RecorderCore.enableMixEncode(true));

        assertTrue(RecorderCore.isMute());
        assertTrue(encoder.mute);
        // The filter reaches the encoder as its enum ordinal, not as the enum itself.
        assertEquals(AudioFilter.AUDIO_FILTER_MONSTER.ordinal(), encoder.audioFilter);
        assertEquals(2, encoder.noiseLevel);
        assertTrue(RecorderCore.isEnableMixAudio());
        assertTrue(encoder.mixAudio);
        assertEquals(80, RecorderCore.getMixFactor());
        assertEquals(80, encoder.volume);
        assertTrue(encoder.mixEncode);
    }

    @Test
    public void livePushIsRefusedByTheLicence() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();

        // Both calls return true even though the licence refuses them, because the refusal arrives
        // later as onRecordFailed. run(200) gives the loopers time to deliver it.
        assertTrue(RecorderCore.startRecord("rtmp://127.0.0.1/live/stream"));
        assertTrue(RecorderCore.startRecord("anchor-42"));
        RecorderFixture.run(200);

        assertTrue(fixture.events.toString(), fixture.events.contains("failed -1 Url直播功能未开通,请联系我们"));
        assertTrue(fixture.events.toString(), fixture.events.contains("failed -1 Uid直播功能未开通,请联系我们"));
        ShadowRecorder encoder = Shadow.extract(view.recorder);
        // The encoder's url stays null, so no push target was ever handed over, and no recording
        // is left running.
        assertNull(encoder.url);
        assertFalse(RecorderCore.isRecording());
    }

    @Test
    public void encryptionHelpersAgreeOnAFile() throws Exception {
        // No permissions are granted, since only the file helpers are used and no preview is
        // prepared.
        RecorderFixture.start(false);
        File video = EngineFixture.mp4("secret.mp4", 2000, 640, 360);
        String path = video.getAbsolutePath();

        // Traced on one file: unencrypted reports 0, the first encrypt returns 0, the file then
        // reports 1, a second encrypt returns 1, and a path that does not exist reports -1.
        assertEquals(0, RecorderCore.apiIsRDEncyptVideo(path));
        assertEquals(0, RecorderCore.apiRDVideoEncypt(path));
        assertEquals(1, RecorderCore.apiIsRDEncyptVideo(path));
        assertEquals(1, RecorderCore.apiRDVideoEncypt(path));
        assertEquals(-1, RecorderCore.apiIsRDEncyptVideo(path + ".missing"));
    }
}
