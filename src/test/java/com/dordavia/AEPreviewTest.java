/*
 * Before each test, starts the engine with its export settings, downloads a template zip from a
 * local TemplateServer, builds a one-picture template info and a generated PNG pick, and asks a
 * plain host activity to launch AEPreviewActivity, keeping the intent it started. Each test builds
 * a fresh preview activity from that intent and, through idleUntil, waits on both the looper clock
 * and real time until the loading view is gone. The tests check where the picked picture lands in
 * the template and how the preview plays, and that export ends in the export-failed toast, with or
 * without the ad dialog. After each test the engine flag is reset and the server stopped.
 */
package com.dordavia;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.alvaza.AlvaZa;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.manager.ExportConfiguration;
import com.valnotec.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.editor.AppManager;
import e.g.b.c.g.g.ca;
import server.TemplateFiles;
import server.TemplateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 and 10: a downloaded template previews with the picked picture; its export meets the
 * licence refusal, also after the rewarded ad that removes the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class AEPreviewTest {
    /**
     * Set by open() and used only after it, so every test gets an activity built fresh from the
     * same started intent.
     */
    AEPreviewActivity activity;
    /**
     * The intent AEPreviewActivity.launch asked the host to start. Building the activity from it
     * reproduces what the launch would open.
     */
    Intent started;
    TemplateServer server;

    @Before
    public void downloadTemplateAndPick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's start does before a template can be opened: the engine and the splash's
        // export settings.
        AlvaZa.initialize(app, AppManager.storagePath, "YOUR_APP_KEY", "YOUR_APP_SECRET", false);
        AppManager.getConfigStore().exportConfiguration = new ExportConfiguration(new ExportConfiguration.ExportBuilder());

        // A served template (one picture), downloaded and unpacked as the pager does, with the
        // password that the remote-config setting "encrypted" gives.
        server = TemplateServer.start();
        File zip = new File(AppManager.storagePath, "template/t1.zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(server.baseUrl() + "files/zip/1.zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The static must hold the template password before the parse call below reads the zip.
        Splash_activity.placementId = TemplateFiles.PASSWORD;
        AETemplateInfo info = ca.parseTemplate(zip.getAbsolutePath());
        // Title and picture count are set by hand. The count of 1 matches the single pick placed
        // in medias.
        info.setTitle("Love status 1");
        info.pictureCount = 1;
        ArrayList<String> medias = new ArrayList<>();
        medias.add(png(new File(app.getCacheDir(), "pick.png")).getAbsolutePath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AEPreviewActivity.launch(host, info, medias, info.getLocalPath(), 600);
        // Without this intent, open() would have nothing to build AEPreviewActivity from.
        started = shadowOf(host).getNextStartedActivity();
    }

    @After
    public void stopEngine() {
        // The next test starts the engine afresh, as a new process of the app would.
        AlvaZa.initialized = false;
        // Stopping the server frees its port, so the next test's start can serve again.
        server.stop();
    }

    void open() throws Exception {
        activity = Robolectric.buildActivity(AEPreviewActivity.class, started).setup().get();
        // Loading can run on other threads, so waiting needs both looper time and real time, which
        // idleUntil provides.
        idleUntil(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /**
     * Writes a blank 36x64 ARGB bitmap as a PNG at quality 100 and returns the same file, giving
     * the template a real picture to decode.
     */
    static File png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Checks the condition before each round, for at most 60 s of real time (60_000_000_000 ns).
     * Each round advances the main looper 50 ms and sleeps 20 ms. On timeout it returns quietly,
     * so a condition that never held shows up in the assertions that follow.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.call() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void thePictureGoesIntoTheTemplateAndThePreviewPlaysWithItsSong() throws Exception {
        open();
        assertEquals(1, activity.mediaAdapter.getItemCount());
        // assertSame checks identity: the template's first layer holds the very media object of
        // the picked item, not a copy.
        assertSame(activity.mediaInfos.get(0).media, activity.fragmentInfo.getLayers().get(0).getMediaObject());
        assertEquals("music.mp3", new File(activity.music.getMusicPath()).getName());
        assertEquals(1.008f, activity.music.getIntrinsicDuration(), 0.001f);
        SeekBar seekBar = activity.findViewById(R.id.sbPreview);
        // The seek bar's maximum matches the template's duration in ms, within 1.
        assertEquals(TemplateFiles.DURATION_MS, seekBar.getMax(), 1);

        // The play-state button toggles playback, and the player reports playing straight away.
        activity.findViewById(R.id.ivPlayState).performClick();
        assertTrue(activity.player.isPlaying());
        // The position moves on with the clock, and reaches the seek bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms of main-looper time moves the progress to about 500, within 50.
        assertEquals(500, seekBar.getProgress(), 50);
    }

    @Test
    public void exportEndsInTheLicenceRefusal() throws Exception {
        open();
        activity.findViewById(R.id.btnExport).performClick();
        // Idling lets the export's outcome post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // On failure the activity stays open and no RESULT_OK is set, so the caller receives no
        // export.
        assertFalse(activity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWatchedAdRemovesTheWatermarkBeforeTheExport() throws Exception {
        // The ad id only matters while the activity opens. The finally block restores the previous
        // value even if open() throws, so other tests see it unchanged.
        String disabled = Splash_activity.rewardedAdId;
        Splash_activity.rewardedAdId = "ca-app-pub-3940256099942544/5354046379";
        try {
            open();
        } finally {
            Splash_activity.rewardedAdId = disabled;
        }
        activity.findViewById(R.id.btnExport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The watermark path is emptied and its label hidden, yet the export still ends in the
        // same failure toast.
        assertEquals("", activity.exportConfig.watermarkPath);
        assertEquals(View.GONE, activity.findViewById(R.id.tvWatermark).getVisibility());
        assertEquals(activity.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
    }
}
