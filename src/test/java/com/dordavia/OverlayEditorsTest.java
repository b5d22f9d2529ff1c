package com.dordavia;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.ui.PaintView;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.collage.CancelDialogOwner;
import app.editor.AppManager;
import app.editor.GraffitiTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: the overlay editors, from home through the video maker (VideoMakerTest's start). */
@RunWith(RobolectricTestRunner.class)
public class OverlayEditorsTest extends AppTestBase {
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;

    @Before
    public void openVideoMaker() throws Exception {
        start.app = app;
        start.server = server;
        start.setUpMedia();
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(new UIConfiguration.b_2(), null);
        maker = start.openVideoMaker();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void stroke(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            VideoMakerTest.touch(view, action, xy[i], xy[i + 1]);
        }
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoMakerTest.idle();
    }

    /** What the edit menu's rb_graffiti does. */
    CancelDialogOwner openPanelGraffiti() {
        maker.clickView(null);
        maker.clipGrid.setVisibility(View.GONE);
        if (maker.graffitiPanel == null) {
            maker.graffitiPanel = CancelDialogOwner.newInstance();
        }
        maker.graffitiPanel.paintView = (PaintView) maker.findViewById(R.id.paintView);
        maker.graffitiPanel.graffitiListener = new GraffitiTool(maker);
        maker.seekTo(0);
        maker.showPanel(maker.graffitiPanel, false);
        VideoMakerTest.idle();
        return maker.graffitiPanel;
    }

    @Test
    public void aDrawingIsSavedWithItsTimeRangeAndShownOnThePreview() {
        CancelDialogOwner panel = openPanelGraffiti();
        PaintView paint = panel.paintView;
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        assertEquals(View.VISIBLE, panel.findView(R.id.subtitle_color_layout).getVisibility());
        assertTrue(paint.f);

        // A red stroke, undone; then a thick one in the picked colour, half transparent.
        panel.colorPickerScroll.colorListener.onColorChanged(0xFFF44336, 4);
        stroke(paint, 10, 10, 60, 60);
        assertEquals(1, paint.k.size());
        panel.findView(R.id.ivColorDefault).performClick();
        assertEquals(0, paint.k.size());
        panel.colorPickerScroll.colorListener.onColorChanged(0xFF2196F3, 16);
        ((android.widget.SeekBar) panel.findView(R.id.sbStrokeWdith)).setProgress(80);
        ((android.widget.SeekBar) panel.findView(R.id.sbSubtitleColorAlpha)).setProgress(50);
        stroke(paint, 20, 20, 80, 40, 120, 90);
        assertEquals(20, paint.g);
        assertEquals(0.5f, paint.getAlpha(), 0.001f);

        // Done: the drawing is a picture on the preview from now on, until "complete".
        maker.seekTo(2000);
        panel.findView(R.id.btnRight).performClick();
        assertEquals(View.GONE, paint.getVisibility());
        assertEquals(maker.getString(R.string.complete), panel.addButtonText.getText().toString());
        GraffitiInfo drawing = panel.currentGraffiti;
        assertEquals(2000, drawing.start);
        assertTrue(new File(drawing.path).length() > 0);
        assertTrue(maker.mainVideo.subtitles.contains(drawing.caption));
        idleFor(1500);
        panel.findView(R.id.btn_add_item).performClick();
        assertNull(panel.currentGraffiti);
        assertEquals(1, panel.graffitiList.size());
        assertTrue(drawing.end > drawing.start + 1000);
        assertEquals(drawing.end / 1000f, drawing.caption.getTimelineEnd(), 0.01f);

        panel.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
        assertEquals(1, maker.clipParams.graffitiList.size());

        // Opened again, a new drawing is dropped only once the loss is confirmed.
        panel = openPanelGraffiti();
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        stroke(panel.paintView, 5, 5, 30, 30);
        panel.findView(R.id.btnRight).performClick();
        panel.findView(R.id.btn_add_item).performClick();
        assertEquals(2, panel.graffitiList.size());
        panel.findView(R.id.btnLeft).performClick();
        assertFalse(maker.currentPanel == null);
        confirmDialog();
        assertNull(maker.currentPanel);
        assertEquals(1, maker.clipParams.graffitiList.size());
        assertEquals(drawing, maker.clipParams.graffitiList.get(0));
    }
}
