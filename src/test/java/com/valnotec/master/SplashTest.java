/*
 * Checks Splash_activity's start-up under Robolectric. It fetches the app list and export
 * configuration from the test server, seeds the API address preferences on a first run, and sets
 * the editor's storage folders. It also gates start-up on the storage permissions: a denial leads
 * to the app settings screen, and a grant continues to Main_activity. Advancing the main looper by
 * three seconds gets past the splash delay before the next activity is checked.
 */
package com.valnotec.master;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dordavia.Splash_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.editor.AppManager;
import app.editor.utils.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

    @Test
    public void splashConfiguresFetchesAppListAndHandsOverToHome() throws Exception {
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        // appList is static and filled asynchronously; the served list has two entries.
        idleUntil(() -> Splash_activity.appList.size() == 2);
        assertEquals("Photo Frames", Splash_activity.appList.get(0).getName());
        // The export resolution comes from the served configuration.
        assertEquals(960, AppManager.getConfigStore().exportConfiguration.maxResolution);
        assertNotNull(app.getSharedPreferences("sdk_configuration", 0).getString("ui_configuration_key", null));

        // The hand-over to Main_activity is posted with a delay, so the clock is advanced; the
        // splash then finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunSeedsTheApiAddresses() {
        SharedPreferences prefs = app.getSharedPreferences("videourl", 0);
        // An empty "videourl" store makes this run count as a first run.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(Splash_activity.class).setup();
        // Each address is the server's base URL plus a path.
        assertEquals(server.baseUrl() + "token/", prefs.getString("video_url_token", null));
        assertEquals(server.baseUrl() + "catlist/", prefs.getString("video_url_cat", null));
        assertTrue(prefs.getBoolean("firsttime", false));
    }

    @Test
    public void storageGrantedAfterTheAppStartedGetsTheEditorFolders() {
        // As at a first run: the application started before the storage permission was granted.
        Robolectric.buildActivity(Splash_activity.class).setup();
        // The music and draft paths are derived from the application's storage path, and the draft
        // folder is created on disk.
        File storage = new File(((AppImpl) app).storagePath);
        assertEquals(new File(storage, "music").getPath(), AppPrefs.musicPath);
        assertEquals(new File(storage, "draft").getPath(), AppPrefs.draftPath);
        assertTrue(new File(AppPrefs.draftPath).isDirectory());
    }

    @Test
    public void deniedStoragePermissionShowsTheSettingsDialog() {
        // Denying both permissions makes the splash request them.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        // Request code 1 with result -1 (PERMISSION_DENIED) shows the settings dialog.
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void storagePermissionGrantedAtTheGateContinuesToHome() {
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        // The request is already made at setup, before any looper time passes.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Result 0 is PERMISSION_GRANTED; the shadow grant comes first so the activity's own check
        // also passes.
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Main_activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
