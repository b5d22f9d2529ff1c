package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alvaza.base.auth.AlvaZaAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5 at the licence gate export goes through: with the placeholder keys nothing is enabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceRefusalTest {

    @Test
    public void theEditorLicenceAndTheExportCheckRefuse() {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZaAuth.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET", null);
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED, AlvaZaAuth.enableEditorBase());

        AlvaZaAuth.checkExport();
        assertFalse(AlvaZaAuth.exportEnable());
        assertEquals(AlvaZaAuth.AUTH_NONACTIVATED_STR, AlvaZaAuth.exportFailedMsg());
    }
}
