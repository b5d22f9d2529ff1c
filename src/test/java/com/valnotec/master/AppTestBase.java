package com.valnotec.master;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.dordavia.Splash_activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TemplateFiles;
import server.TemplateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the template API stand-in, points the app's settings at it, grants the storage
 * permissions and lays the public folders under the storage root, as the start does.
 */
public abstract class AppTestBase {
    /**
     * Each test gets its own server; stopServer ends it after the test.
     */
    public TemplateServer server;
    public Application app;

    @Before
    public void startServer() throws Exception {
        server = TemplateServer.start();
        app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so "firsttime" and the server's settings are on disk before
        // any screen reads the "videourl" file.
        SharedPreferences.Editor settings = app.getSharedPreferences("videourl", 0).edit().putBoolean("firsttime", true);
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            settings.putString(setting.getKey(), setting.getValue());
        }
        settings.commit();
        // The remote-config setting that gives the template archives' password.
        System.setProperty("firebase.remoteconfig.encrypted", TemplateFiles.PASSWORD);
        // What the splash loads from those settings, for screens a test opens directly.
        Splash_activity.tokenUrl = server.baseUrl() + "token/";
        Splash_activity.videoUrl = server.baseUrl() + "videomaker/";
        Splash_activity.searchUrl = server.baseUrl() + "videomaker/search/";
        Splash_activity.categoryUrl = server.baseUrl() + "catlist/";
        // An installed app is signed; the splash reads its first signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Public folders such as DCIM then resolve under the storage root, so files a test writes
        // there are the ones the app lists.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads), for
     * at most a minute of the machine's time, so a busy machine is waited for rather than given up on.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 60_000_000_000 ns, which is 60 s. Each pass moves the looper clock 100
        // ms and sleeps 20 ms of real time so other threads can deliver. On timeout it just
        // returns, and the caller's assertion then fails.
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.call() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
