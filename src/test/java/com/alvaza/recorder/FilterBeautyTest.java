package com.alvaza.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvaza.EngineFixture;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.stubs.ShadowGL2Renderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Jobs 5 and 6: colour filters registered from a file (an asset that is not there gets no id)
 * and loaded into the renderer with the preview, chosen by id, blended by ids and by lookup
 * images, listed and unregistered; beauty switched and levelled, the packed level reaching every
 * frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterBeautyTest {

    @After
    public void release() {
        RecorderCore.onDestory();
    }

    @Test
    public void filtersAreRegisteredLoadedAndChosen() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        File curve = curve(fixture, "warm.acv");
        assertEquals("111", RecorderCore.registerColorEffect(fixture.app, curve.getAbsolutePath()));
        assertNull(RecorderCore.registerColorEffect(fixture.app, "asset://filter/none.acv"));
        CameraCoderTextureView view = fixture.prepare();
        ShadowGL2Renderer renderer = Shadow.extract(view.renderer);

        assertEquals(Integer.valueOf(6), renderer.filters.get(111));
        assertEquals(Arrays.asList("0", "1", "2", "3", "4"), RecorderCore.getSupportedColorEffects());
        RecorderCore.setColorEffect("111");
        RecorderFixture.run(100);
        assertArrayEquals(new int[]{111, 65538}, renderer.filterIds);
        RecorderCore.setColorEffect("2", "111", 0.25);
        RecorderFixture.run(100);
        assertArrayEquals(new int[]{2, 65538}, renderer.filterIds);
        assertArrayEquals(new int[]{111, 65538}, renderer.blendIds);
        assertEquals(0.25, renderer.strength, 0);
        File before = EngineFixture.png("before.png", 64, 64);
        File after = EngineFixture.png("after.png", 512, 512);
        RecorderCore.setLookupFilter(before.getAbsolutePath(), after.getAbsolutePath(), 0.5);
        RecorderFixture.run(100);
        assertEquals(Integer.valueOf(64 * 64 * 4), renderer.lookups.get(256));
        assertEquals(Integer.valueOf(512 * 512 * 4), renderer.lookups.get(257));
        assertArrayEquals(new int[]{257, 65538}, renderer.blendIds);
    }

    @Test
    public void unregisteredFiltersFreeTheirPathAndKeepTheOthersIds() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        File first = curve(fixture, "first.acv");
        File second = curve(fixture, "second.acv");
        assertEquals("111", RecorderCore.registerColorEffect(fixture.app, first.getAbsolutePath()));
        assertEquals("112", RecorderCore.registerColorEffect(fixture.app, second.getAbsolutePath()));

        assertTrue(RecorderCore.unregisterColorEffect(first.getAbsolutePath()));
        assertFalse(RecorderCore.unregisterColorEffect(first.getAbsolutePath()));
        assertEquals("113", RecorderCore.registerColorEffect(fixture.app, first.getAbsolutePath()));
        assertEquals(second.getAbsolutePath(), RecorderManager.getInstance().getFileIdMap().get("112"));
    }

    @Test
    public void beautyLevelsReachEachFrame() throws Exception {
        RecorderFixture fixture = RecorderFixture.start(true);
        CameraCoderTextureView view = fixture.prepare();
        ShadowGL2Renderer renderer = Shadow.extract(view.renderer);

        RecorderCore.enableBeautify(true);
        RecorderCore.setBlur(0.5f);
        RecorderCore.setBright(0.3f);
        RecorderCore.setTon(0.1f);
        RecorderFixture.run(100);

        assertTrue(RecorderCore.isBeautifyEnabled());
        assertTrue(RecorderCore.isSupportBeautify());
        assertEquals(0.5f, RecorderCore.getBlur(), 0);
        assertEquals(0.3f, RecorderCore.getBright(), 0);
        assertEquals(0.1f, RecorderCore.getTon(), 0);
        assertEquals(50 | 30 << 8 | 10 << 16, renderer.previewMode);
        assertArrayEquals(new int[]{0, 65538}, renderer.filterIds);
        RecorderCore.enableBeautify(false);
        RecorderFixture.run(100);
        assertFalse(RecorderCore.isBeautifyEnabled());
        assertArrayEquals(new int[]{0}, renderer.filterIds);
    }

    public static File curve(RecorderFixture fixture, String name) throws Exception {
        File file = new File(fixture.app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{0, 4, 0, 5, 0, 0});
        out.close();
        return file;
    }
}
