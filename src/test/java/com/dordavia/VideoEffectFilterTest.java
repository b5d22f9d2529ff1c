/*
 * Builds Video_Effect_Filter_Activity straight from an intent that carries a one-clip scene and an
 * edit type name. setUp starts the engine fixture, mounts storage, installs a default export
 * configuration and a UI configuration whose data, effect, subtitle and sticker URLs come from the
 * test server's settings, then makes a 6-second 640x360 scene. open() builds the editor and drains
 * the main looper so its first prepare has run; panel() fetches the fragment in a container. One
 * test walks every type through its panel and export, the other drives a graffiti edit from
 * drawing to leaving.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvaza.EngineFixture;
import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.manager.UIConfiguration;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.EffectController;
import app.collage.LookupBaseFragment;
import app.collage.StickerController;
import app.editor.AppManager;
import app.editor.Timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-purpose effect editor, started from its intent as a host sends it (nothing
 * in the app starts it): the scene and the type of edit, the UI configuration's lists on the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectFilterTest extends AppTestBase {
    /**
     * A one-clip scene rebuilt in setUp and passed in each editor's intent.
     */
    Scene scene;

    @Before
    public void setUp() throws Exception {
        // Started before the clip and the scene are made below.
        EngineFixture.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppManager.getConfigStore().exportConfiguration = new ExportConfiguration(new ExportConfiguration.ExportBuilder());
        UIConfiguration.Builder ui = new UIConfiguration.Builder();
        // appDataUrl and effectUrl share the appdata_url setting through the chained assignment.
        ui.appDataUrl = ui.effectUrl = server.settings().get("appdata_url");
        ui.subtitleUrl = server.settings().get("subtitle_url");
        ui.stickerUrl = server.settings().get("sticker_url");
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(ui, null);
        // A 6000 ms, 640x360 clip, the scene's only media.
        File video = EngineFixture.mp4("scene.mp4", 6000, 640, 360);
        scene = VirtualVideo.createScene();
        scene.addMedia(video.getAbsolutePath());
    }

    Video_Effect_Filter_Activity open(String type) {
        // The scene travels as an intent extra, together with the type name that picks the panel.
        Intent intent = new Intent(app, Video_Effect_Filter_Activity.class)
                .putExtra("intent_extra_scene", scene).putExtra("type", type);
        Video_Effect_Filter_Activity editor = Robolectric.buildActivity(Video_Effect_Filter_Activity.class, intent).setup().get();
        // Idling lets the first prepare finish, which is when the panel is added.
        VideoMakerTest.idle();
        return editor;
    }

    static Fragment panel(Video_Effect_Filter_Activity editor, int container) {
        // The fragment in container, or null when that container holds none.
        return editor.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void eachTypeOpensItsPanelOnTheFirstPrepareAndExportsToTheRefusal() {
        // Each row: type extra, expected panel class, container id, title string id. Collage alone
        // sits in mixContainer.
        Object[][] types = {
                {"Subtitle", CaptionEditActivity.class, R.id.fl_fragment_container, R.string.subtitle},
                {"Sticker", StickerController.class, R.id.fl_fragment_container, R.string.sticker},
                {"Filter", LookupBaseFragment.class, R.id.fl_fragment_container, R.string.filter},
                {"Effect", EffectController.class, R.id.fl_fragment_container, R.string.effect},
                {"Collage", CollageFragment.class, R.id.mixContainer, R.string.collage},
                {"Graffiti", CancelDialogOwner.class, R.id.fl_fragment_container, R.string.graffiti}};
        for (Object[] type : types) {
            Video_Effect_Filter_Activity editor = open((String) type[0]);
            Fragment panel = panel(editor, (Integer) type[2]);
            // The type name is the assertion message, so a failure names its row.
            assertEquals((String) type[0], type[1], panel.getClass());
            assertTrue(panel.isAdded());
            assertEquals(editor.getString((Integer) type[3]), ((android.widget.TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
            // The title bar's export goes through the open panel and ends in the licence refusal.
            ShadowToast.reset();
            // Clearing toasts first means the check below sees only this row's export toast.
            editor.findViewById(R.id.btnRight).performClick();
            // Export from the sticker panel first asks in a dialog; confirming lets it go on.
            if (panel instanceof StickerController) {
                OverlayEditorsTest.confirmDialog();
            }
            VideoMakerTest.idle();
            assertEquals((String) type[0], editor.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
            // Finished before the next row builds a new editor from a fresh intent.
            editor.finish();
        }
        // An OSD edit has no panel of its own: the screen closes.
        assertTrue(open("OSD").isFinishing());
    }

    @Test
    public void aGraffitiEditPlaysExportsToTheLicenceRefusalAndLeaves() {
        Video_Effect_Filter_Activity editor = open("Graffiti");
        CancelDialogOwner graffiti = editor.graffitiEditor;
        // The panel's own right button, found through findView and distinct from the title bar's
        // button of the same id, stays hidden until a drawing is started.
        assertEquals(View.GONE, graffiti.findView(R.id.btnRight).getVisibility());

        // Play and pause from the preview.
        editor.videoView.performClick();
        // A click on the preview toggles playing.
        assertTrue(editor.isPlaying());
        editor.videoView.performClick();
        assertFalse(editor.isPlaying());

        // Adding starts a new drawing; one stroke from (10, 10) to (80, 60), then the panel's
        // right button saves it as a caption in the video's subtitles.
        graffiti.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        OverlayEditorsTest.stroke(graffiti.paintView, 10, 10, 80, 60);
        graffiti.findView(R.id.btnRight).performClick();
        assertTrue(editor.virtualVideo.subtitles.contains(graffiti.currentGraffiti.caption));
        // Adding again keeps the saved drawing in graffitiList, one entry.
        graffiti.findView(R.id.btn_add_item).performClick();
        assertEquals(1, editor.editorState.graffitiList.size());

        // Export (the title bar's right button) ends in the licence refusal; the screen stays.
        editor.findViewById(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertEquals(editor.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Back drops the drawing once confirmed, then asks to leave.
        editor.onBackPressed();
        // The first dialog drops the drawing and empties subtitles; the second confirms leaving.
        OverlayEditorsTest.confirmDialog();
        assertTrue(editor.virtualVideo.subtitles.isEmpty());
        OverlayEditorsTest.confirmDialog();
        assertTrue(editor.isFinishing());
        // Leaving this way returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
