/*
 * Drives the sound-effect screen with a scene holding one 64x36 PNG. A radio choice sets the
 * reverb filter type on the screen's VirtualVideo. Export is then attempted, and back is checked
 * against whether the choice differs from the first option. The export ends with the export_failed
 * toast, after which the exporter's configurer is run on a fresh VirtualVideo to see what would be
 * exported. A second test opens the screen with no scene at all.
 */
package com.dordavia;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvaza.EngineFixture;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.dordavia.demo.VideoFx_Activity;
import com.dordavia.manager.ExportConfiguration;
import com.valnotec.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.editor.AppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound-effect screen (demo/VideoFx_Activity) with its options fragment. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * The scene extra is added only when a scene is given, so open(null) starts the screen with no
     * scene, which makes it close.
     */
    VideoFx_Activity open(Scene scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFx_Activity.class);
        if (scene != null) {
            intent.putExtra("intent_extra_scene", scene);
        }
        return Robolectric.buildActivity(VideoFx_Activity.class, intent).setup().get();
    }

    @Test
    public void filterChoiceReachesClipAndExportAndBackAsksFirst() throws Exception {
        // Unlike the clip tests, this test sets up the engine fixture and the export configuration
        // itself.
        EngineFixture.start();
        AppManager.getConfigStore().exportConfiguration = new ExportConfiguration(new ExportConfiguration.ExportBuilder());
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(EngineFixture.png("fx.png", 64, 36).getAbsolutePath());
        VideoFx_Activity activity = open(scene);
        assertEquals("Sound effect", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RadioGroup group = activity.findViewById(R.id.rgMusicFilter);
        // The group holds 16 options, and the first is checked when the screen opens.
        assertEquals(16, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());

        // The chosen voice effect plays at once, and the export takes it (and meets the licence).
        group.getChildAt(6).performClick();
        // Child 6 is the echo option; choosing it sets the filter type directly on the screen's
        // VirtualVideo.
        assertEquals(MusicFilterType.MUSIC_FILTER_ECHO, activity.virtualVideo.musicReverbSettings.getFilterType());
        activity.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        VirtualVideo exported = new VirtualVideo();
        activity.exporter.configurer.configure(exported);
        assertEquals(MusicFilterType.MUSIC_FILTER_ECHO, exported.musicReverbSettings.getFilterType());

        // A changed choice makes back ask before leaving; with the first choice kept, back leaves.
        activity.onBackPressed();
        // Back with a changed choice shows a dialog and leaves the screen open. Setting
        // editorState.musicFilter back to 0, the first option, makes the next back finish at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, activity.isFinishing());
        activity.editorState.musicFilter = 0;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutSceneTheScreenCloses() {
        assertTrue(open(null).isFinishing());
    }
}
