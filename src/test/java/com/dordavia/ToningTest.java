/*
 * Exercises the toning screen opened on a video clip of the media store, reusing ClipToolsTest's
 * setup and helpers. drag() replays a user's drag by calling the seek bar's own listener in the
 * order a finger would. The test reads the values back from mediaParam and from the filters on
 * toningVideo, holds and releases the compare button, resets through the confirm dialog, and
 * checks that the export is refused while the edited contrast stays.
 */
package com.dordavia;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.alvaza.models.VisualFilterConfig;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.collage.ToningPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toning panel on the toning screen, opened as its host sends it (a clip of the media store). */
@RunWith(RobolectricTestRunner.class)
public class ToningTest {

    @Before
    public void setUp() throws Exception {
        // Runs ClipToolsTest's setUp on a throwaway instance; its fields are not kept, so only
        // what it puts in shared state carries over, which ClipToolsTest's static helpers rely on.
        new ClipToolsTest().setUp();
    }

    static void drag(SeekBar bar, int progress) {
        // The listener the bar holds, called start, change, stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // setProgress notifies the listener only when the value changes, and then with fromUser
        // false; the explicit call with true is the user-made change the panel reacts to.
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    VisualFilterConfig shown(Toning_Activity toning) {
        // The first filter in the preview's list carries the toning values; the vignette is added
        // as a second filter.
        return toning.toningVideo.getFilterList().get(0);
    }

    @Test
    public void toningShowsOnTheClipComparesResetsAndTheExportIsRefused() {
        Toning_Activity toning = ClipToolsTest.open(Toning_Activity.class, ClipToolsTest.clip(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        ToningPanel panel = toning.filterEditor;
        assertTrue(Toning_Activity.originalButton.isChecked());

        drag(panel.brightnessBar, 75);
        drag(panel.vignetteBar, 40);
        // Progress 75 on the brightness bar is stored as 0.5, both in mediaParam and in the filter
        // shown.
        assertEquals(0.5f, toning.mediaParam.brightness, 0.001f);
        assertEquals(0.5f, shown(toning).getBrightness(), 0.001f);
        assertEquals(VisualFilterConfig.FILTER_ID_VIGNETTE, toning.toningVideo.getFilterList().get(1).getId());
        assertTrue(panel.brightnessCheck.isChecked());
        assertTrue(Toning_Activity.tonedButton.isChecked());
        assertEquals(toning.getString(R.string.filter_config_vignette) + " 0.00", toning.diffText.getText().toString());

        // Held, compare shows the clip as it came; let go, the toning is back.
        View compare = panel.findView(R.id.btnDiff);
        ClipToolsTest.touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(toning.getString(R.string.toning_diff_msg), toning.diffText.getText().toString());
        // NaN brightness means the shown filter carries no brightness while compare is held.
        assertTrue(Float.isNaN(shown(toning).getBrightness()));
        ClipToolsTest.touch(compare, MotionEvent.ACTION_UP, 5, 5);
        // Idling 300 ms lets the delayed work after release run before the toning is checked
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.5f, shown(toning).getBrightness(), 0.001f);
        assertEquals(View.GONE, toning.diffText.getVisibility());

        // Reset asks first; yes puts every value back.
        panel.findView(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipToolsTest.idle();
        // NaN brightness and vignetteStyle -1 are the reset values, and the original button is
        // checked again.
        assertTrue(Float.isNaN(toning.mediaParam.brightness));
        assertEquals(-1, toning.mediaParam.vignetteStyle);
        assertTrue(Toning_Activity.originalButton.isChecked());

        drag(panel.contrastBar, 50);
        toning.findViewById(R.id.btnRight).performClick();
        ClipToolsTest.assertRefused(toning);
        // Progress 50 on the contrast bar gives 2; the refused export leaves it in place.
        assertEquals(2f, toning.mediaParam.contrast, 0.001f);
    }
}
