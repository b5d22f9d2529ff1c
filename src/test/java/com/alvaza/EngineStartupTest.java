package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.valnotec.master.AppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 1: the engine starts from the app's start (AppImpl.initSdks → AppManager.initialize →
 * AlvaZa.initialize): the recorder loads the libraries and initialises the licence, the editor is
 * initialised, and the SDK's folders exist under the app's "ve" dir.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartupTest {

    @Test
    public void initializeStartsTheEngineUnderTheVeDir() throws Exception {
        AppImpl app = (AppImpl) RuntimeEnvironment.getApplication();
        // The engine's state outlives an earlier test's application; start it again for this one.
        AlvaZa.initialized = false;
        app.initSdks();
        File ve = new File(app.storagePath);

        assertTrue(AlvaZa.isInitialized());
        assertTrue(EnhanceVideoEditor.isInitialized());
        for (String dir : new String[]{"res", "cache", "temp", "device"}) {
            assertTrue(dir, new File(ve, dir).isDirectory());
        }
        assertTrue(AlvaZaAuth.initialized);
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED, AlvaZaAuth.enableEditorBase());
    }
}
