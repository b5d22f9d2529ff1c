package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.internal.editor.EnhanceVideoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 1: the engine starts from AlvaZa.initialize (as AppManager.initialize will call it): the
 * recorder loads the libraries and initialises the licence, the editor is initialised, and the
 * SDK's folders exist under the app's "ve" dir.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineStartupTest {

    @Test
    public void initializeStartsTheEngineUnderTheVeDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ve = app.getExternalFilesDir("ve");
        AlvaZa.initialize(app, ve.getAbsolutePath(), "YOUR_APP_KEY", "YOUR_APP_SECRET", false);

        assertTrue(AlvaZa.isInitialized());
        assertTrue(EnhanceVideoEditor.isInitialized());
        for (String dir : new String[]{"res", "cache", "temp", "device"}) {
            assertTrue(dir, new File(ve, dir).isDirectory());
        }
        assertTrue(AlvaZaAuth.initialized);
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED, AlvaZaAuth.enableEditorBase());
    }
}
