/*
 * Opens the text board screen with a default UI configuration and waits for the font grid to list
 * three fonts. It then taps one that is not yet on the device and checks that the font is
 * downloaded, written to a local file, applied to the text board and recorded in the stored font
 * list. The waits use idleUntil, inherited from AppTestBase.
 */
package com.dordavia;

import android.widget.GridView;

import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.ExtEditPic;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.editor.AppManager;
import app.editor.data.SessionManager;
import app.gallery.picker.FontGridAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The text board's fonts: listed from the font server, downloaded on a tap, stored and used. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest extends AppTestBase {

    @Test
    public void aTappedFontDownloadsIsStoredAndUsedOnTheText() throws Exception {
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(new UIConfiguration.Builder(), null);
        Text_Activity text = Robolectric.buildActivity(Text_Activity.class).setup().get();
        GridView grid = text.findViewById(R.id.gvTTF);
        FontGridAdapter fonts = text.fontHelper.adapter;
        // The list loads asynchronously. Both the three entries and an attached grid view are
        // needed before an item click can reach the adapter.
        idleUntil(() -> fonts.getCount() == 3 && fonts.gridView != null);
        assertEquals("Serif", fonts.getItem(2).code);
        assertFalse(fonts.getItem(2).isAvailable());

        // A click at position 2, with id 2, selects Serif. The screen sets ttfPosition to that
        // position once the font is in place.
        grid.performItemClick(fonts.getView(2, null, grid), 2, 2);
        ExtEditPic board = text.findViewById(R.id.etEditPic);
        idleUntil(() -> text.ttfPosition == 2);
        File font = new File(board.fontPath);
        assertEquals(font.getAbsolutePath(), fonts.getItem(2).localName);
        // The local file must match serif.ttf under stubs/server/data/files/fonts byte for byte.
        // Note that the stored list holds the font at index 1, while the grid showed it at
        // position 2.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/fonts/serif.ttf").toPath()), Files.readAllBytes(font.toPath()));
        // The stored list (read when offline) knows the font is on the device.
        assertEquals(font.getAbsolutePath(), SessionManager.getInstance().loadFontList(false).get(1).localName);
    }
}
