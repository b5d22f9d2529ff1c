package com.dordavia;

import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.alvaza.models.MediaObject;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.collage.ProportionFragment;
import app.collage.ZoomOutFragment;
import app.editor.ConfigStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 13: the video maker's panels, from home through the video maker (VideoMakerTest's start). */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerPanelsTest extends AppTestBase {
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;

    @Before
    public void openVideoMaker() throws Exception {
        start.app = app;
        start.server = server;
        start.setUpMedia();
        maker = start.openVideoMaker();
    }

    /** What the edit menu's rb_proportion / btn_canvas do (callbacks.c()). */
    ProportionFragment openPanelProportion() {
        maker.new EditHandler().c();
        VideoMakerTest.idle();
        return maker.proportionPanel;
    }

    /** What the edit menu's rb_animation_type does. */
    ZoomOutFragment openPanelZoomOut() {
        maker.clickView(null);
        if (maker.zoomOutPanel == null) {
            maker.zoomOutPanel = new ZoomOutFragment();
        }
        maker.showPanel(maker.zoomOutPanel, false);
        VideoMakerTest.idle();
        return maker.zoomOutPanel;
    }

    void assertPanelShown(Fragment panel) {
        assertTrue(panel.isAdded());
        assertEquals(View.VISIBLE, maker.panelContainer.getVisibility());
        assertEquals(View.GONE, maker.findViewById(R.id.rlEditorMenuAndSubLayout).getVisibility());
    }

    void assertMenuShown() {
        assertNull(maker.currentPanel);
        assertEquals(View.GONE, maker.panelContainer.getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.rlEditorMenuAndSubLayout).getVisibility());
    }

    @Test
    public void proportionSetsTheCanvasAndCancelPutsItBack() {
        ProportionFragment panel = openPanelProportion();
        assertPanelShown(panel);
        panel.findView(R.id.rbProportion169).performClick();
        assertEquals(16 / 9f, maker.clipParams.proportion, 0.001f);
        assertEquals(16 / 9f, maker.playerFrame.aspectRatio, 0.001f);
        ConfigStore.init(app);
        assertEquals(16 / 9f, ConfigStore.params.proportion, 0.001f);

        VideoMakerTest.idle();
        panel.findView(R.id.rbProportion916).performClick();
        assertEquals(9 / 16f, maker.clipParams.proportion, 0.001f);
        assertFalse(((android.widget.RadioButton) panel.findView(R.id.rbProportion169)).isChecked());

        // Cancel: the ratio the panel opened with (the clips' own) again, and the menu.
        panel.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        assertEquals(0f, maker.clipParams.proportion, 0f);
        assertMenuShown();
    }

    @Test
    public void zoomOutTurnsThePhotosStillAndIsKept() {
        ZoomOutFragment panel = openPanelZoomOut();
        assertPanelShown(panel);
        Switch zoom = (Switch) panel.findView(R.id.swAniTypeZoomOut);
        assertTrue(zoom.isChecked());
        zoom.performClick();
        assertFalse(maker.clipParams.zoomOutEnabled);
        MediaObject photo = maker.mainVideo.scenes.get(0).getAllMedia().get(0);
        assertTrue(photo.isClearImageDefaultAnimation());
        assertTrue(maker.previewView.isPlaying());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        ConfigStore.init(app);
        assertFalse(ConfigStore.params.zoomOut);
    }
}
