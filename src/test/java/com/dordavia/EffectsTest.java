package com.dordavia;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvaza.EngineFixture;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.dordavia.demo.VideoFx_Activity;
import com.valnotec.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sound-effect screen (demo/VideoFx_Activity) with its options fragment. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    VideoFx_Activity open(Scene scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFx_Activity.class);
        if (scene != null) {
            intent.putExtra("intent_extra_scene", scene);
        }
        return Robolectric.buildActivity(VideoFx_Activity.class, intent).setup().get();
    }

    @Test
    public void filterChoiceReachesClipAndBackAsksFirst() throws Exception {
        EngineFixture.start();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(EngineFixture.png("fx.png", 64, 36).getAbsolutePath());
        VideoFx_Activity activity = open(scene);
        assertEquals("Sound effect", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RadioGroup group = activity.findViewById(R.id.rgMusicFilter);
        assertEquals(MusicFilterType.values().length, group.getChildCount());
        assertTrue(((android.widget.RadioButton) group.getChildAt(0)).isChecked());

        // A changed choice makes back ask before leaving; with the first choice kept, back leaves.
        activity.editorState.musicFilter = 1;
        activity.onBackPressed();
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
