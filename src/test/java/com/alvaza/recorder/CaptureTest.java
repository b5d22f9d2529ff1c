package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.stubs.ShadowRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

/**
 * Jobs 4 and 8: a screenshot of the preview saved at the size asked for and reported through
 * onScreenShot; the README's OSD (a watermark TextView) registered on the preview and drawn into
 * the recording.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /**
     * The README example.
     */
    public static class WatermarkOsd extends OSDBuilder {
        public WatermarkOsd(Context context) {
            super(context);
        }

        @Override
        public View getOSDView(Context context) {
            TextView label = new TextView(context);
            label.setText("ValnoTec");
            return label;
        }

        @Override
        public void onRefreshOSDView(View view) {
            ((TextView) view).setText("ValnoTec " + RecorderCore.isRecording());
        }

        @Override
        public void cleanUp() {
        }
    }

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void screenshotSavesTheFrameAtTheSizeAskedFor() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        fixture.prepare();
        File shot = new File(fixture.app.getCacheDir(), "shot.jpg");

        RecorderCore.screenshot(false, shot.getAbsolutePath(), 360, 640, 90);

        assertEquals("shot 1 " + shot.getAbsolutePath(), fixture.waitFor("shot"));
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(360, saved.getWidth());
        assertEquals(640, saved.getHeight());
    }

    @Test
    public void registeredOsdReachesTheRecording() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();

        RecorderCore.registerOSD(new WatermarkOsd(fixture.activity));
        RecorderCore.startRecord(new File(fixture.app.getCacheDir(), "osd.mp4").getAbsolutePath());
        fixture.waitFor("begin 1");
        RecorderFixture.run(300);

        assertTrue(RecorderCore.isRegistedOsd());
        assertTrue(RecorderCore.isOsded());
        assertEquals("ValnoTec true", ((TextView) view.osdView).getText().toString());
        ShadowRecorder encoder = Shadow.extract(view.recorder);
        assertNotNull(encoder.osd);
        assertTrue(encoder.osdRect.toString(), encoder.osdRect.width() > 0 && encoder.osdRect.height() > 0);
    }
}
