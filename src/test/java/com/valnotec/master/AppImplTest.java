/*
 * Checks that starting the Robolectric application runs AppImpl's start-up: the static instance
 * and app name are set, OneSignal gets its app id, AlvaZa is initialised, storage ends in a ve
 * folder and CrashReporter becomes the default uncaught-exception handler.
 */
package com.valnotec.master;

import com.alvaza.AlvaZa;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.CrashReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppImplTest {

    @Test
    public void processStartInitialisesPushSdkAndCrashReporter() {
        AppImpl app = (AppImpl) RuntimeEnvironment.getApplication();
        assertSame(app, AppImpl.instance);
        assertEquals("ValnoTec", AppImpl.appName);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        assertTrue(AlvaZa.isInitialized());
        assertTrue(app.storagePath.endsWith("/ve"));
        assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
