/*
 * Exercises the single-clip editing screens (crop and rotate, trim, speed, photo duration, filter
 * and effect) against a device media store that setUp seeds with one PNG and one 6-second MP4.
 * Each test builds a screen through open() or the screen's own launch call. It drives the screen
 * with clicks and synthetic touches from touch(), then drains the main looper with idle() so
 * posted work has landed before it asserts. Exports are expected to end as assertRefused
 * describes, and the test then runs the screen's exporter configurer on a fresh VirtualVideo to
 * see what the export would have built. Two tests swap a static interstitial id in and restore it,
 * and the static interstitial, in finally.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.EngineFixture;
import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.stubs.ShadowEnhanceVideoEditor;
import com.dordavia.crop.crop.CropView;
import com.dordavia.ui.HighLightSeekBar;
import com.dordavia.manager.ExportConfiguration;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.editor.AppManager;
import app.editor.VideoExporter;
import app.editor.media.TimeFormat;
import media.DeviceMediaStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-clip tools, each opened as its caller or host opens it, on clips of the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class ClipToolsTest {

    /**
     * Runs before each test. It writes a 640x360 PNG under DCIM/Camera and an MP4 under Movies,
     * then registers the media store so clip() can find both through the content resolver. The
     * crop rectangles and durations asserted below are measured against these sizes.
     */
    @Before
    public void setUp() throws Exception {
        EngineFixture.start();
        // Screens read the export configuration from the shared config store, so a default one
        // built from a fresh builder is installed before any screen opens.
        AppManager.getConfigStore().exportConfiguration = new ExportConfiguration(new ExportConfiguration.ExportBuilder());
        // Marking external storage as mounted lets the files below be written under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File photo = new File(root, "DCIM/Camera/photo.png");
        // The folder chain is created first, because FileOutputStream cannot create a file whose
        // parent directory is missing.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank ARGB_8888 bitmap saved as PNG at quality 100. Its 640x360 size is the image
            // space the crop test's rectangle is expressed in.
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(root, "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // The fixture's 6000 and 640x360 match the 6-second durations and the 640x360 rectangles
        // that later tests assert.
        Files.copy(EngineFixture.mp4("clip.mp4", 6000, 640, 360).toPath(), video.toPath());
        // Registration comes after both files exist, so the store's image table and video table
        // each list one file.
        DeviceMediaStore.register(RuntimeEnvironment.getApplication());
    }

    /** A scene of the first clip the media store lists in the table. */
    static Scene clip(Uri table) {
        // Only the _data column, the file path, is requested, so getString(0) reads it. The result
        // of moveToFirst is not checked, so the table must list at least one row; setUp provides
        // one image and one video.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(cursor.getString(0)));
        cursor.close();
        return scene;
    }

    /**
     * Runs every task already queued on the paused main looper. Without it, layout passes, async
     * results and toasts that the screens post would not yet have happened when a test asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a screen the way callers do, with the scene under the intent_extra_scene key. setup()
     * takes the activity through create, start and resume to visible, and idle() then lets its
     * posted setup work finish.
     */
    static <T extends Activity> T open(Class<T> type, Scene scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("intent_extra_scene", scene);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Builds a single-pointer event with down time and event time 0 and sends it through the
     * view's own touch dispatch, so its listeners and onTouchEvent run. recycle returns the event
     * to the pool once it has been dispatched.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The outcome every export in these tests is held to. After the queue drains, the latest toast
     * is export_failed, the screen has not finished, and no file exists at
     * VideoExporter.exportPath.
     */
    static void assertRefused(Activity activity) {
        idle();
        assertEquals(activity.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new File(VideoExporter.exportPath).exists());
    }

    /**
     * Starts with the image clip. The crop first spans the full frame width and reset is disabled;
     * a 1:1 proportion changes the crop and enables reset, reset restores it, and free mode
     * followed by a left-edge drag enables reset again.
     */
    @Test
    public void cropFramesAClipThenExportsItOrHandsItToTheCoverPanel() {
        CropRotate_Activity crop = open(CropRotate_Activity.class, clip(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        CropView frame = crop.cropView;
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertFalse(frame.locked);
        assertTrue(crop.doneButton.isClickable());
        // With no crop applied yet, the rectangle spans the view's full width, checked within half
        // a pixel.
        assertEquals(frame.getWidth(), frame.getCrop().width(), 0.5f);
        assertFalse(crop.resetButton.isClickable());

        crop.findViewById(R.id.rbProportion1x1).performClick();
        // A square is bounded by the shorter side, so in the landscape frame its width becomes the
        // view's height.
        assertEquals(frame.getHeight(), frame.getCrop().width(), 0.5f);
        assertTrue(crop.resetButton.isClickable());
        crop.resetButton.performClick();
        assertEquals(frame.getWidth(), frame.getCrop().width(), 0.5f);
        assertFalse(crop.hasChanged);
        // After the reset has cleared hasChanged, choosing free mode leaves reset unclickable.
        crop.findViewById(R.id.rbCropFree).performClick();
        assertFalse(crop.resetButton.isClickable());
        // The left edge dragged to a quarter of the width.
        float quarter = frame.getWidth() / 4f;
        // x = 2 lands on the left edge of a full-width crop, so the move drags that edge rather
        // than the whole rectangle.
        touch(frame, MotionEvent.ACTION_DOWN, 2, frame.getHeight() / 2f);
        touch(frame, MotionEvent.ACTION_MOVE, quarter, frame.getHeight() / 2f);
        touch(frame, MotionEvent.ACTION_UP, quarter, frame.getHeight() / 2f);
        assertTrue(crop.resetButton.isClickable());
        // A tap plays; the play button stops again.
        touch(frame, MotionEvent.ACTION_DOWN, quarter * 2, 10);
        touch(frame, MotionEvent.ACTION_UP, quarter * 2, 10);
        assertTrue(crop.player.isPlaying());
        assertNotNull(frame.statebmp);
        crop.findViewById(R.id.ivCropPlay).performClick();
        assertFalse(crop.player.isPlaying());

        // Done attempts an export, which is refused, but the crop has still been written onto the
        // media in source pixels.
        crop.doneButton.performClick();
        assertRefused(crop);
        // The left edge at a quarter of the view maps to a quarter of the 640-pixel image: 640 / 4
        // = 160, with the full 360 height kept.
        assertEquals(new RectF(160, 0, 640, 360), crop.media.getClipRectF());
        // btnLeft leaves without exporting and finishes the screen.
        crop.findViewById(R.id.btnLeft).performClick();
        assertTrue(crop.isFinishing());

        // The cover panel's call: the proportion is the video's, and the scene comes back.
        Activity coverPanel = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes the video scene with proportion 1 and request code 601. The started intent is
        // taken from the shadow and the screen is built from it by hand.
        CropRotate_Activity.launchCrop(coverPanel, clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1f, true, false, 601);
        ShadowActivity.IntentForResult next = shadowOf(coverPanel).getNextStartedActivityForResult();
        assertEquals(601, next.requestCode);
        CropRotate_Activity cover = Robolectric.buildActivity(CropRotate_Activity.class, next.intent).setup().get();
        idle();
        // With the proportion fixed by the caller, the ratio choices are hidden.
        assertEquals(View.GONE, cover.ratioGroup.getVisibility());
        // In this mode done does not export; the screen finishes and returns the scene in its
        // result intent under the same key.
        cover.doneButton.performClick();
        assertTrue(cover.isFinishing());
        Scene back = shadowOf(cover).getResultIntent().getParcelableExtra("intent_extra_scene");
        // A 1:1 crop of a 640x360 video is the largest centred square: 360 wide, running from (640
        // - 360) / 2 = 140 to 140 + 360 = 500.
        assertEquals(new RectF(140, 0, 500, 360), back.getAllMedia().get(0).getClipRectF());
    }

    @Test
    public void leavingShowsTheLoadedExportInterstitialThenFinishesWithTheResult() {
        // The interstitial id is static and shared by every test. The usual value is saved and a
        // well-formed id swapped in; finally puts the id back and clears the loaded static
        // interstitial, so later tests start without an ad.
        String disabledUnit = Splash_activity.interstitialAdId;
        Splash_activity.interstitialAdId = "ca-app-pub-1/2";
        try {
            CropRotate_Activity crop = open(CropRotate_Activity.class, clip(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            // Opening the screen has already loaded the interstitial into the static
            // VideoExporter.interstitialAd.
            assertNotNull(VideoExporter.interstitialAd);
            crop.findViewById(R.id.btnLeft).performClick();
            // The screen waits for the ad to close.
            assertFalse(crop.isFinishing());
            // Draining the queue lets the ad close; only then does the screen finish, with
            // RESULT_OK.
            idle();
            assertTrue(crop.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        } finally {
            Splash_activity.interstitialAdId = disabledUnit;
            VideoExporter.interstitialAd = null;
        }
    }

    @Test
    public void trimTurnsTheVideoAndHandsItsPathBack() {
        // The trim screen takes a file path rather than a scene, passed under the trim_media_path
        // extra. The path is read from the first video the store lists.
        String path = clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).getAllMedia().get(0).getMediaPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrim_Activity.class).putExtra("trim_media_path", path);
        VideoTrim_Activity trim = Robolectric.buildActivity(VideoTrim_Activity.class, intent).setup().get();
        idle();
        // The native ad is not filled: the banner loads in its place.
        assertEquals(View.GONE, trim.findViewById(R.id.flTrimNativeAd).getVisibility());
        // After setup the loading view is hidden, meaning the clip has loaded.
        assertEquals(View.GONE, trim.loadingView.getVisibility());

        trim.findViewById(R.id.tvTrimRotate).performClick();
        // Rotating shows a dialog while the work runs. The dialog is dismissed once the queue
        // drains, leaving the media turned by 90 degrees.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(90, trim.media.getAngle());
        // A tap on the crop view starts playback.
        touch(trim.cropView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(trim.cropView, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(trim.player.isPlaying());

        // btnRight finishes with RESULT_OK and returns the same path it was given, under the same
        // extra key.
        trim.findViewById(R.id.btnRight).performClick();
        assertTrue(trim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertEquals(path, shadowOf(trim).getResultIntent().getStringExtra("trim_media_path"));
    }

    @Test
    public void speedPickedOnTheRowPlaysAndExports() {
        VideoSpeed_Activity speed = open(VideoSpeed_Activity.class, clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // The 6000 ms clip plays for 6 seconds at normal speed.
        assertEquals(6f, speed.player.getDuration(), 0.01f);
        // itemRects holds the picker's hit areas. The asserts below show that index 3 is the 2x
        // entry; it is tapped at its centre.
        android.graphics.Rect twice = speed.speedPicker.itemRects[3];
        touch(speed.speedPicker, MotionEvent.ACTION_DOWN, twice.centerX(), twice.centerY());
        touch(speed.speedPicker, MotionEvent.ACTION_UP, twice.centerX(), twice.centerY());
        idle();
        assertEquals(2f, speed.media.getSpeed(), 0f);
        // At speed 2 the 6-second clip plays in 6 / 2 = 3 seconds.
        assertEquals(3f, speed.player.getDuration(), 0.01f);
        speed.playButton.performClick();
        assertTrue(speed.player.isPlaying());

        // btnRight starts the export, and playback is stopped after the refusal.
        speed.findViewById(R.id.btnRight).performClick();
        assertRefused(speed);
        assertFalse(speed.player.isPlaying());
        // The configurer applied to a fresh VirtualVideo gives the 3-second sped-up clip the
        // export would contain.
        VirtualVideo exported = new VirtualVideo();
        speed.exporter.configurer.configure(exported);
        assertEquals(3f, exported.getDuration(), 0.01f);
    }

    @Test
    public void photoDurationSetOnTheBarPlaysAndExports() {
        ImageDuration_Activity photo = open(ImageDuration_Activity.class, clip(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        android.widget.SeekBar bar = photo.durationBar;
        // The thumb dragged to the right end: 10 s.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), bar.getHeight() / 2f);
        idle();
        assertEquals("10.0 s", photo.durationText.getText().toString());
        assertEquals(10f, photo.media.getDuration(), 0.01f);
        assertEquals(10f, photo.player.getDuration(), 0.01f);
        // The play button toggles: the first press plays and the second stops.
        photo.playButton.performClick();
        assertTrue(photo.player.isPlaying());
        photo.playButton.performClick();
        assertFalse(photo.player.isPlaying());

        photo.findViewById(R.id.btnRight).performClick();
        assertRefused(photo);
        // The refused export's configuration still carries the 10-second photo duration.
        VirtualVideo exported = new VirtualVideo();
        photo.exporter.configurer.configure(exported);
        assertEquals(10f, exported.getDuration(), 0.01f);
    }

    /**
     * Reads the first filter in the media's list, which must not be empty. Even with the no-filter
     * entry chosen the list holds one filter, whose id is FILTER_ID_NORMAL.
     */
    static VisualFilterConfig filterOf(MediaObject media) {
        return media.getFilterList().get(0);
    }

    @Test
    public void filterPickedFromTheRowTakesTheStrengthSetOnTheBar() {
        Filter_Activity filter = open(Filter_Activity.class, clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        View strengthLayout = filter.findViewById(R.id.strengthLayout);
        RecyclerView row = filter.findViewById(R.id.rvFilter);
        // Before any choice, the strength controls are invisible and confirm is disabled.
        assertEquals(View.INVISIBLE, strengthLayout.getVisibility());
        assertFalse(filter.confirmButton.isEnabled());

        // Row position 1 is the first real filter. Choosing it shows the strength bar, enables
        // confirm, marks the entry checked and applies warm.png at full strength, 1.0 shown as
        // 100%.
        row.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, strengthLayout.getVisibility());
        assertTrue(filter.confirmButton.isEnabled());
        assertEquals(1, filter.filterAdapter.checkedIndex);
        assertEquals("100%", filter.strengthText.getText().toString());
        assertEquals("asset://lookup/warm.png", filterOf(filter.media).getFilterFilePath());
        assertEquals(1f, filterOf(filter.media).getDefaultValue(), 0f);

        SeekBar bar = filter.findViewById(R.id.sbFilterStrength);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // A tap at the bar's middle should set progress near 50, so the 30 to 70 window keeps the
        // check loose. The label and the filter value then follow the exact progress, the value
        // being percent / 100.
        int percent = bar.getProgress();
        assertTrue(percent > 30 && percent < 70);
        assertEquals(percent + "%", filter.strengthText.getText().toString());
        assertEquals(percent / 100f, filterOf(filter.media).getDefaultValue(), 0.001f);

        // Switching filters keeps the strength already set, so mono.png gets the same value.
        row.getChildAt(3).performClick();
        assertEquals("asset://lookup/mono.png", filterOf(filter.media).getFilterFilePath());
        assertEquals(percent / 100f, filterOf(filter.media).getDefaultValue(), 0.001f);
        // Position 0 is the no-filter entry. Choosing it hides the strength controls, disables
        // confirm and sets the media's filter back to the normal one.
        row.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, strengthLayout.getVisibility());
        assertFalse(filter.confirmButton.isEnabled());
        assertEquals(VisualFilterConfig.FILTER_ID_NORMAL, filterOf(filter.media).getId());
    }

    @Test
    public void filterTimeBarMarksTheHighlightsSeeksAndTheFilterIsExported() throws Exception {
        Filter_Activity filter = open(Filter_Activity.class, clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        HighLightSeekBar bar = filter.seekBar;
        // The time bar counts milliseconds: 6000 for the 6-second clip.
        assertEquals(6000, bar.getMax());
        // The engine reports the clip's highlights.
        ShadowEnhanceVideoEditor engine = Shadow.extract(filter.player.getPlaybackView().editor);
        // Posts a highlights event as if it came from the native side, through the editor behind
        // the player's playback view. The int array carries the highlight times in milliseconds.
        EnhanceVideoEditor.postEventFromNative(engine.editorRef, 200, VirtualVideo.INFO_WHAT_GET_VIDEO_HIGHTLIGHTS, 0, new int[]{1500, 4000});
        idle();
        assertArrayEquals(new int[]{1500, 4000}, bar.highlights);

        // Touching the bar pauses playback while it is held. Releasing seeks to the touched point
        // and resumes, at a position in seconds equal to progress / 1000.
        filter.player.start();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertFalse(filter.player.isPlaying());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertTrue(filter.player.isPlaying());
        assertEquals(bar.getProgress() / 1000f, filter.player.getCurrentPosition(), 0.05f);

        ((RecyclerView) filter.findViewById(R.id.rvFilter)).getChildAt(2).performClick();
        // Row position 2 picks cool.png before confirm exports. The refused export's configuration
        // still applies that filter to the first media of the first scene.
        filter.confirmButton.performClick();
        assertRefused(filter);
        VirtualVideo exported = new VirtualVideo();
        filter.exporter.configurer.configure(exported);
        assertEquals("asset://lookup/cool.png", filterOf(exported.scenes.get(0).getAllMedia().get(0)).getFilterFilePath());
    }

    @Test
    public void effectHeldOverPartOfTheClipIsLaidAndExported() {
        Effect_Activity effect = open(Effect_Activity.class, clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // As on the filter screen, the effect bar runs in milliseconds, and the label shows the
        // 6000 ms total formatted by TimeFormat.
        assertEquals(6000, effect.seekBar.getMax());
        assertEquals(TimeFormat.format(6000, true, true), effect.durationText.getText().toString());
        touch(effect.seekBar, MotionEvent.ACTION_DOWN, effect.seekBar.getWidth() / 2f, effect.seekBar.getHeight() / 2f);
        touch(effect.seekBar, MotionEvent.ACTION_UP, effect.seekBar.getWidth() / 2f, effect.seekBar.getHeight() / 2f);
        // Seeking to the middle of the bar sets the player position, in seconds, that the effect
        // will start from.
        float from = effect.player.getCurrentPosition();
        assertEquals(effect.seekBar.getProgress() / 1000f, from, 0.05f);

        // Slow motion held for a second of playback.
        View slow = effect.findViewById(R.id.tvEffectSlow);
        // Pressing the button plays from the current position. idleFor advances the main looper's
        // clock by 1000 ms before the release stops playback.
        touch(slow, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(effect.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(slow, MotionEvent.ACTION_UP, 5, 5);
        assertFalse(effect.player.isPlaying());
        // The release records one SLOW entry in the handler, from the press position to about one
        // second later. The 0.2-second tolerance on the end time allows for the playback clock.
        EffectInfo laid = effect.effectHandler.effects.get(0);
        assertEquals(EffectType.SLOW, laid.getEffectType());
        assertEquals(from, laid.getStartTime(), 0.05f);
        assertEquals(from + 1, laid.getEndTime(), 0.2f);
        // Once the queue drains, the recorded effect has also been added to the screen's
        // VirtualVideo.
        idle();
        assertEquals(1, effect.virtualVideo.effectList.size());

        effect.findViewById(R.id.btnRight).performClick();
        assertRefused(effect);
        VirtualVideo exported = new VirtualVideo();
        effect.exporter.configurer.configure(exported);
        // The exported effect ends exactly where the recorded one did.
        assertEquals(laid.getEndTime(), exported.effectList.get(0).endTime, 0f);
    }

    @Test
    public void leavingAgainBeforeTheNextInterstitialHasLoadedStillFinishesWithTheResult() {
        // Same static save and restore as the other interstitial test.
        String disabledUnit = Splash_activity.interstitialAdId;
        Splash_activity.interstitialAdId = "ca-app-pub-1/2";
        try {
            CropRotate_Activity first = open(CropRotate_Activity.class, clip(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            // First visit: leaving shows the loaded ad, and the screen finishes once the queue is
            // drained.
            first.findViewById(R.id.btnLeft).performClick();
            idle();
            assertTrue(first.isFinishing());
            // Opened again and left at once: its own ad has not come in, so the one already shown is offered.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropRotate_Activity.class)
                    .putExtra("intent_extra_scene", clip(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            // The second screen is built with create, start and resume only, and nothing is idled
            // before btnLeft is pressed.
            CropRotate_Activity again = Robolectric.buildActivity(CropRotate_Activity.class, intent).create().start().resume().get();
            again.findViewById(R.id.btnLeft).performClick();
            idle();
            assertTrue(again.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
            // Even so, the screen finishes with RESULT_OK and an edit_result extra in its result
            // intent.
            assertTrue(shadowOf(again).getResultIntent().hasExtra("edit_result"));
        } finally {
            Splash_activity.interstitialAdId = disabledUnit;
            VideoExporter.interstitialAd = null;
        }
    }
}
